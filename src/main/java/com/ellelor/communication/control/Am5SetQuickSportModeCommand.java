/*
 * Passes the QuickSportMode object unchanged to setQuickSportMode on the control's AM5 instruction
 * set.
 */
package com.ellelor.communication.control;

import com.vallelia.ble.protocol.model.QuickSportMode;
import com.ellelor.communication.commandcache.CommandCacheInterface;

class Am5SetQuickSportModeCommand implements CommandCacheInterface {
    Am5Control control ;
    QuickSportMode mode;

    @Override
    public void onExecute() {
        control.insSet.setQuickSportMode(mode);
    }
}
