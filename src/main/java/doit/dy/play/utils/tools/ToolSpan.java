/*
 * Static helpers that each attach one formatting span to a SpannableString and return that same
 * object, so calls can be chained on one string. Each range method clamps end to the text length
 * and start to the clamped end, then sets the span with exclusive-exclusive flags, so text typed
 * later at either edge does not take on the style. A null or empty string is returned untouched.
 */
package doit.dy.play.utils.tools;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import doit.dy.play.utils.services.App;

/**
 * TextView文本样式
 */
public class ToolSpan {

    //Url链接
    public static SpannableString addUrlSpan(SpannableString string, int start, int end){
        int s = 0;
        int e = 0;

        // Clamping example: with length 10, start 12 and end 15 give e = 10 and s = 10, an empty
        // span at the end, while start 3 and end 6 are used as given. A negative start is not
        // clamped and reaches setSpan unchanged.
        if (!TextUtils.isEmpty(string)) {
            // 大于字符串实际长度，取字符串长度
            if (string.length() <end) {
                e = string.length();
            } else {
                e = end;
            }
            // 如果索引比结束的位置大，取结束位置
            if (start > e) {
                s = e;
            }else{
                s = start;
            }

            // The link target is a fixed tel: URI; the start and end arguments choose only which
            // characters become the link.
            URLSpan urlSpan = new URLSpan("tel:" + "0123456789");
            string.setSpan(urlSpan, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }

    //背景颜色
    public static SpannableString addBackColorSpan(SpannableString string, int start, int end, int colorId){
        int s = 0;
        int e = 0;

        if (!TextUtils.isEmpty(string)) {
            // 大于字符串实际长度，取字符串长度
            if (string.length() <end) {
                e = string.length();
            } else {
                e = end;
            }
            // 如果索引比结束的位置大，取结束位置
            if (start > e) {
                s = e;
            }else{
                s = start;
            }

            // BackgroundColorSpan treats its argument as a packed ARGB color, so a color resource
            // id has to be resolved to its color value before it is passed here.
            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(colorId);
            string.setSpan(backgroundColorSpan, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }

    //文字颜色
    public static SpannableString addForeColorSpan(SpannableString string, int start, int end, int colorId){
        int s = 0;
        int e = 0;

        if (!TextUtils.isEmpty(string)) {
            // 大于字符串实际长度，取字符串长度
            if (string.length() <end) {
                e = string.length();
            } else {
                e = end;
            }
            // 如果索引比结束的位置大，取结束位置
            if (start > e) {
                s = e;
            }else{
                s = start;
            }

            // As with the background span, the argument is used as a color value and is not looked
            // up as a resource.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorId);
            string.setSpan(foregroundColorSpan, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }

    //文字大小
    public static SpannableString addFontSpan(SpannableString string, int start, int end, int textSize){
        int s = 0;
        int e = 0;

        if (!TextUtils.isEmpty(string)) {
            // 大于字符串实际长度，取字符串长度
            if (string.length() <end) {
                e = string.length();
            } else {
                e = end;
            }
            // 如果索引比结束的位置大，取结束位置
            if (start > e) {
                s = e;
            }else{
                s = start;
            }

            // AbsoluteSizeSpan with one int argument reads textSize as pixels, not sp or dp.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize);
            string.setSpan(absoluteSizeSpan, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }

    //文字样式 粗体，斜体，粗斜体
    public static SpannableString addStyleSpan(SpannableString string, int start, int end, int typeface){
        int s = 0;
        int e = 0;

        if (!TextUtils.isEmpty(string)) {
            // 大于字符串实际长度，取字符串长度
            if (string.length() <end) {
                e = string.length();
            } else {
                e = end;
            }
            // 如果索引比结束的位置大，取结束位置
            if (start > e) {
                s = e;
            }else{
                s = start;
            }

            // The typeface argument is a Typeface style constant such as BOLD, ITALIC or
            // BOLD_ITALIC.
            StyleSpan styleSpan = new StyleSpan(typeface);
            string.setSpan(styleSpan, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }

    //中划线，带删除效果
    public static SpannableString addStrikeSpan(SpannableString string, int start, int end){
        int s = 0;
        int e = 0;

        if (!TextUtils.isEmpty(string)) {
            // 大于字符串实际长度，取字符串长度
            if (string.length() <end) {
                e = string.length();
            } else {
                e = end;
            }
            // 如果索引比结束的位置大，取结束位置
            if (start > e) {
                s = e;
            }else{
                s = start;
            }

            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            string.setSpan(strikethroughSpan, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }

    //下划线
    public static SpannableString addUnderLineSpan(SpannableString string, int start, int end){
        int s = 0;
        int e = 0;

        if (!TextUtils.isEmpty(string)) {
            // 大于字符串实际长度，取字符串长度
            if (string.length() <end) {
                e = string.length();
            } else {
                e = end;
            }
            // 如果索引比结束的位置大，取结束位置
            if (start > e) {
                s = e;
            }else{
                s = start;
            }

            UnderlineSpan underlineSpan = new UnderlineSpan();
            string.setSpan(underlineSpan, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }

    //在某一点插入图片
    public static SpannableString addImageSpan(SpannableString string, int start, int iconId){
        int s = 0;

        if (!TextUtils.isEmpty(string)) {
            // 不小于字符串实际长度，取最后一个字符
            if (string.length() <= start) {
                s = string.length() - 1;
            } else {
                s = start;
            }
            // Loads the drawable through the application instance's resources, so the caller needs
            // no Context; an unknown iconId makes getDrawable throw.
            Drawable drawable = App.getInstance().getResources().getDrawable(iconId);
            // ImageSpan draws the drawable within its bounds, which start out empty, so they are
            // set to the intrinsic size.
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
            // The image replaces the one character from s to s+1 instead of being inserted, so the
            // string needs a spare character at that position.
            string.setSpan(imageSpan, s, s+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }

}
