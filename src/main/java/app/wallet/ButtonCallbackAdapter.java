/*
 * A DropdownPopup selection listener that only holds the UpiFragment it was created for.
 */
package app.wallet;

import app.promo.DropdownPopup;

public class ButtonCallbackAdapter implements DropdownPopup.SelectionListener {
    public final UpiFragment host;

    public ButtonCallbackAdapter(UpiFragment host) {
        this.host = host;
    }
}
