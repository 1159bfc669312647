/*
 * Holds one static, mutable list of strings that every importing class reads and changes.
 */
package com.cyvonia.image.inter;

import java.util.ArrayList;

public class Constant {
    public static ArrayList<String> imageList = new ArrayList<String>();//图片路径list

}
