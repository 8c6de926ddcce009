/*
 * When executed, sends the captured profile fields to outer's insSet, picking the call from
 * outer's firmwareVersion; every field should be set before onExecute.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Hs2sSendUserProfileTask implements CommandCacheInterface {
	Hs2sControl outer;
	String username;
 float userWeight;
 int userGender;
 int userAge;
 int userHeight;
 int needBodyFat;
 int skipValidation;
	 @Override
     public void onExecute() {
         // A positive checkFirmware result selects sendUserProfileExt with the same fields plus a
         // trailing 1; zero or a negative result falls back to sendUserProfile.
         if (outer.checkFirmware(outer.firmwareVersion) > 0) {
             outer.insSet.sendUserProfileExt(username, userWeight, userGender,
            		 userAge, userHeight, needBodyFat, skipValidation, 1);
         } else {
             outer.insSet.sendUserProfile(username, userWeight, userGender,
            		 userAge, userHeight, needBodyFat, skipValidation);
         }
     }
}
