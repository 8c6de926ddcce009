/*
 * When executed, sends the captured user fields to outer's insSet, choosing the call from outer's
 * firmwareVersion; every field should be set before onExecute.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Hs2sSpecifyUsersTask implements CommandCacheInterface {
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
         // A positive checkFirmware result selects specifyUsersExt with the same fields plus a
         // trailing 1; zero or a negative result falls back to specifyUsers.
         if (outer.checkFirmware(outer.firmwareVersion)> 0) {
                 outer.insSet.specifyUsersExt(username,userWeight,userGender,userAge,userHeight,needBodyFat,
                             skipValidation, 1);
         } else {
             outer.insSet.specifyUsers(username,userWeight,userGender,userAge,userHeight,needBodyFat,
                         skipValidation);
         }
     }
}
