/*
 * Search screen that sets its layout, calls an empty initTitle, and leaves with its own exit
 * transition.
 */
package doit.dy.play.ui.home;

import android.os.Bundle;

import doit.dy.play.R;
import doit.dy.play.ui.base.BaseActivity;

public class ActSearch extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        
        initTitle();
        
    }

    private void initTitle() {
        
        
    }
    

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set right after finishing: hold keeps the returning screen still while this one plays
        // out_to_right.
        overridePendingTransition(R.anim.hold, R.anim.out_to_right);
    }
}
