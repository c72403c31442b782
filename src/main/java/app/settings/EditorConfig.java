/*
 * Holds the text, frame, mask, shadow and sticker settings as process-wide mutable statics, so a
 * value set by one screen is what the next screen reads. defaultText, shadowColor, glowColor and
 * typeface are resolved when the class loads, from AppController's resources and assets.
 */
package app.settings;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;

import com.evrabex.photo.AppController;

import motion.photo.editor.R;

public class EditorConfig {

    public static String text="";
    /**
     * Resolved at class load, so AppController.getInstance() must already return a context when this class
     * is first used.
     */
    public static String defaultText=AppController.getInstance().getResources().getString(R.string.i_love_you);
    public static int defaultFrameRes=R.drawable.f1;
    public static String frameImageName="f1.png";
    public static float textSize=40;
    public static String fontPath="";
    public static int alignment=0;
    /**
     * -1 is 0xFFFFFFFF, which is opaque white as an ARGB int.
     */
    public static int textColor=-1;
    public static ColorStateList textColorStates;
    public static int gravity=Gravity.CENTER;
    /**
     * Holds a color resource id, not an ARGB value like textColor and strokeColor.
     */
    public static int backgroundColor=R.color.white;
    public static Shader textShader=null;
    public static int defaultMaskRes=R.drawable.m1;

    /**
     * textMode starts at 0, which matches none of the three style values; CameraImageChecker sets
     * it to styleFill.
     */
    public static int styleFill=1, styleStroke=2, styleShadow=3, textMode;
    public static int strokeColor=Color.WHITE;
    public static float skewX =0;
    public static float skewY =0;
    public static float shadowRadius=5;
    public static float shadowDx=5;
    public static float shadowDy=5;
    public static boolean shadowEnabled=false;
    public static float shadowSize=0;
    public static int shadowColor= AppController.getInstance().getResources().getColor(R.color.white);
    public static int paddingLeft=0, paddingTop=0, paddingRight=0, paddingBottom=0;

    public static int defaultStickerRes=R.drawable.s1;

    public static int blendMode=0;
    public static int opacity=30;

    public static float scale=0;
    public static String lastText="";

    public static int glowColor= AppController.getInstance().getResources().getColor(R.color.white);

    /**
     * Typeface.createFromAsset throws if the font file is missing, which would fail class
     * initialization.
     */
    public static Typeface typeface= Typeface.createFromAsset(AppController.getInstance().getAssets(), "font_text/ahundredmiles.ttf");

    public static void setTypeface(Typeface typeface) {
        EditorConfig.typeface = typeface;
    }

    public static void setFontFromAsset(String name){
        // The name is appended to font_text/, so pass only the file name, such as
        // ahundredmiles.ttf.
        EditorConfig.typeface= Typeface.createFromAsset(AppController.getInstance().getAssets(), "font_text/"+name);
    }

    /**
     * Null until some screen assigns it.
     */
    public static Uri imageUri;

    public static String mask1Name="m1.jpg";
    public static String mask2Name="m2.jpg";
    public static String mask3Name="m3.jpg";
    public static String mask4Name="m4.jpg";
    public static String mask5Name="m5.jpg";
    public static String mask6Name="m6.jpg";

}
