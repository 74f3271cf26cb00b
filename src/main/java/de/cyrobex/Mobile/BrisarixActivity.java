/*
 * Extends ApeActivity so that creation also creates a KeyboardProvider once and initializes it,
 * discarding any exception thrown along the way.
 */
package de.cyrobex.Mobile;

import android.os.Bundle;

public class BrisarixActivity extends ApeActivity {
    private KeyboardProvider m_keyboard = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            if(m_keyboard == null)
            {
                m_keyboard = new KeyboardProvider(this);
            }
            m_keyboard.initialize();
        }
        catch(Exception e)
        {

        }
    }
}
