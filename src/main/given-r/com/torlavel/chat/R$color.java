/*
 * Integer ids for the chat module's colors, most in a tarot palette for background, text, buttons
 * and selected or reversed states; the private constructor prevents instances.
 */
package com.torlavel.chat;

public final class R$color {
    public static int error_color=2131034233;
    public static int tarot_background=2131034996;
    public static int tarot_brown=2131034997;
    public static int tarot_button=2131034998;
    public static int tarot_light_brown=2131034999;
    public static int tarot_os_detail=2131035000;
    public static int tarot_reversed=2131035001;
    public static int tarot_selected=2131035002;
    public static int tarot_text_normal=2131035003;
    public static int text_secondary=2131035004;

    private R$color() {}
}
