/*
 * Integer menu type IDs: regular menu 1, favorites -3, specials -5.
 */
package com.drabebex.hurrutab.helpers;

public class MenuType {

    public static final int Menu = 1;
    public static final int Favorite = -3;
    public static final int Special = -5;
}
