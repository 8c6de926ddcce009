/*
 * Forwards type, title, sender and content, in that order, to setNewMessageInfo on the AM5
 * instruction set.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Am5SetNewMessageInfoCommand implements CommandCacheInterface {
    Am5Control control ;
    int type;
    String title,sender,content;


    @Override
    public void onExecute() {
        control.insSet.setNewMessageInfo(type, title, sender, content);
    }
}
