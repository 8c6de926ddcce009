/*
 * When executed, calls deleteAnonymousData on outer's insSet; outer must be assigned before
 * onExecute runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Hs2sDeleteAnonymousDataTask implements CommandCacheInterface {
	Hs2sControl outer;
	@Override
    public void onExecute() {
        outer.insSet.deleteAnonymousData();
    }
}
