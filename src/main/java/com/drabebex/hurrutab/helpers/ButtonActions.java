/*
 * Enumerates the actions a footer button can trigger, from Back to MyAccount.
 */
package com.drabebex.hurrutab.helpers;

public class ButtonActions {

    public enum FooterAction {
        Back,
        Next,
        Basket,
        Add,
        Save,
        Send,
        Contact,
        Call,
        NewAddress,
        MyAccount
    }

}
