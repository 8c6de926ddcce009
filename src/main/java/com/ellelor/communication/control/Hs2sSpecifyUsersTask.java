package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Hs2sSpecifyUsersTask implements CommandCacheInterface {
	Hs2sControl outer;
	String stringArg;
 float floatArg;
 int intArg1;
 int intArg2;
 int intArg3;
 int intArg4;
 int intArg5;

	 @Override
     public void onExecute() {
         // Version 6.0.0 or later uses specifyUsersExt with an extra trailing 1. Otherwise,
         // including unmatched versions, the plain call is used.
         if (outer.checkFirmware(outer.firmwareVersion)> 0) {
                 outer.insSet.specifyUsersExt(stringArg,floatArg,intArg1,intArg2,intArg3,intArg4,
                             intArg5, 1);
         } else {
             outer.insSet.specifyUsers(stringArg,floatArg,intArg1,intArg2,intArg3,intArg4,
                         intArg5);
         }
     }
}
