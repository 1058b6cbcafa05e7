/*
 * Argument and extra keys shared by the screens; whoever writes a value and whoever reads it must
 * use the same constant.
 */
package com.galrefen.t24haber.helper;

public class Keys
{
    //NEWSPAGERFRAGMENT KEYS
    public static final String NEWSPAGERFRAGMENT_JSON_KEY = "newspagerfragment json key";

    //MAINNEWSFRAGMENT KEYS
    public static final String MAINNEWSFRAGMENT_DATA_KEY = "mainnewsfragment data key";

    //BIGNEWSACTIVITY KEYS
    public static final String BIGNEWSACTIVITY_DATA_KEY = "bignewsactivity data key";

}
