/*
 * Moves one account's locally stored records to another account name inside the app database
 * androidBG.DB, guarded by a file copy of that database. transferData runs three steps in order:
 * backupDatabase copies the file to backup_androidBG.DB beside it, migrateTables asks
 * DataBaseTools to change the account identifier in up to sixteen tables, and deleteBackup removes
 * the copy. Each later step runs only when the previous one returned true, so the backup file
 * stays on disk whenever migration fails. backupDatabase and deleteBackup build the backup path
 * with the same expression, so the two must change together.
 */
package com.ellelor.igluco.net;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 三方账户数据迁移
 * @ClassName: ThirdDataTransmation
 */

public class ThirdDataTransmation {
	/**
	 * Used to resolve the database file path through getDatabasePath in backupDatabase and
	 * deleteBackup, and to build dataBaseTools.
	 */
	Context context;
	/**
	 * Created once per instance in the constructor; transferData hands it to migrateTables, which
	 * also accepts any other DataBaseTools instance.
	 */
	private DataBaseTools dataBaseTools;
	/**
	 * Copy chunk size for backupDatabase: 40 * 1000 = 40000 bytes per read, so a 100000-byte
	 * database is copied in three reads of 40000, 40000 and 20000 bytes.
	 */
	private final int bufferSize = 40 * 1000;

	public ThirdDataTransmation(Context context) {
		this.context = context;
		dataBaseTools = new DataBaseTools(context);
	}

	/**
	 * Returns true only when backup, migration and backup deletion all return true, and sourceName
	 * and destinationName go unchanged to migrateTables. A false from deleteBackup also yields
	 * false even though the tables were already changed, so a caller cannot read false as meaning
	 * nothing was migrated.
	 */
	public boolean transferData(String sourceName, String destinationName) {
		boolean result = false;
		result = backupDatabase();
		if(MyApplication.isDebug) AndonLogUtils.logDebug("ThirdDataTransmation","数据库文件备份是否成功？:"+result);
		if (result) {
			// Skipped when the backup failed, so no table is touched without a completed file
			// copy.
			result = migrateTables(dataBaseTools, sourceName, destinationName);
		}
		if(MyApplication.isDebug) AndonLogUtils.logDebug("ThirdDataTransmation","数据迁移是否成功？:"+result);
		if (result) {
			// Reached only after a true migration result; on failure the backup stays beside the
			// database, and a later backupDatabase call overwrites it because FileOutputStream
			// truncates an existing file.
			result = deleteBackup();
		}
		if(MyApplication.isDebug) AndonLogUtils.logDebug("ThirdDataTransmation","删除备份是否成功？:"+result);
		return result;
	}

	/** 备份数据库 */
	public boolean backupDatabase() {
		FileInputStream in = null;
		FileOutputStream out = null;
		// getDatabasePath gives the full path in the app's database directory whether or not the
		// file exists, which is why exists() is checked next.
		String path = context.getDatabasePath("androidBG.DB").getPath();
		File srcFile = new File(path);
		// 判断原数据库文件是否存在
		if (srcFile.exists()) {
			try {
				// 建立输入输出流
				in = new FileInputStream(srcFile);
				// The backup name takes the text before androidBG.DB in the path and appends
				// backup_androidBG.DB, so .../databases/androidBG.DB becomes
				// .../databases/backup_androidBG.DB in the same directory.
				out = new FileOutputStream(path.split("androidBG.DB")[0]+ "backup_androidBG.DB");
				byte[] buffer = new byte[bufferSize];
				int in_byte = 0;
				// read returns -1 at end of file, which ends the loop; each write copies only the
				// in_byte bytes actually read, so the last partial chunk adds no stale buffer
				// bytes.
				while ((in_byte = in.read(buffer)) > 0) {
					out.write(buffer, 0, in_byte);
				}
				// Closing before returning true flushes the copy; the finally block closes both
				// streams again, which has no effect on an already closed stream.
				out.close();
				in.close();
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				// Runs on every exit path, including the exception returns, and each close has its
				// own try so a failure closing out still lets in be closed.
				try {
					if (out != null) out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (in != null) in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			// A missing database counts as failure, so transferData never migrates without a
			// backup.
			if(MyApplication.isDebug) AndonLogUtils.logError("ThirdDataTransmation","原数据库文件不存在！");
			return false;
		}
	}

	/** 删除备份文件 */
	public boolean deleteBackup() {
		// Recomputes the backup path with the same expression as backupDatabase; returns the
		// result of File.delete, or false when no backup exists, which transferData then reports
		// as overall failure.
		String srcPath = context.getDatabasePath("androidBG.DB").getPath();
		File srcBackup = new File(srcPath.split("androidBG.DB")[0]+ "backup_androidBG.DB");
		if (srcBackup.exists()) {
			return srcBackup.delete();
		} else {
			if(MyApplication.isDebug) AndonLogUtils.logError("ThirdDataTransmation","原数据库文件不存在！");
			return false;
		}
	}



	/*
	 * DB: 需要迁移的数据库的管理类 sourceName: 数据迁移来源账户 destinationName: 数据迁移目标账户
	 * 返回值只反映最后一张表(TB_Unit)的处理结果
	 */
	public boolean migrateTables(DataBaseTools DB, String sourceName,String destinationName) {
		// These logs only run while MyApplication.isDebug is true. Password and token
		// are masked.
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation",
				"查询条件 ＝ UserName = '" + sourceName + "'");
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation",
				"当前调整用户 ＝ destinationName = '" + destinationName+ "'");
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation",
				"当前调整用户 ＝ CurrentPWD = '***'");
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation",
				"当前调整用户 ＝ accessToken = '***'");

		// Walks sixteen tables in a fixed order with one pattern: select the source account's
		// rows, update them to the destination only when any were found, and treat an empty
		// selection as success. A null cursor from selectData returns false at once; updates
		// already made to earlier tables stay applied, and transferData then keeps the backup
		// file.
		boolean result = false;
		// Account names are placed inside SQL text, so every single quote is doubled: a source of
		// a'b becomes iHealthID = 'a''b'. Every value below uses the same escaping, which must be
		// kept when a table is added.
		String where = "iHealthID = '" + sourceName.replace("'", "''") + "'";
		String newvalues = "iHealthID = '"+ destinationName.replace("'", "''") + "'";
		// selectData gets null for the column list and the raw where text; the cursor is only used
		// for its row count.
		Cursor cu = DB.selectData("TB_BGResult", null, where);// 查询原用户下所有的
		if (cu != null) {// 如果cu不为null
			if (cu.getCount() > 0) {// 如果cu行数大于0
				result = DB.updateData("TB_BGResult", where, newvalues);
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","1，查询BGResult表为空！设置 result = true");
				result = true;
			}
		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","1，查询BGResult表失败！");
			return false;
		}
		// On the null path the method has already returned, so close is never called on null.
		cu.close();
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","1，更新BGResult表是否成功！result = "+ result);


		where = "iHealthID_history = '" + sourceName.replace("'", "''") + "'";
		// History tables key the account by iHealthID_history rather than iHealthID, so both the
		// filter and the new value use that column.
		newvalues = "iHealthID_history = '"
				+ destinationName.replace("'", "''") + "'";
		cu = DB.selectData("TB_BGResult_history", null, where);// 查询原用户下所有的
		if (cu != null) {// 如果cu不为null
			if (cu.getCount() > 0) {// 如果cu行数大于0
				result = DB.updateData("TB_BGResult_history", where, newvalues);
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","2，查询TABLE_TB_BGRESULT_HISTORY表为空！设置 result = true");
				result = true;
			}
		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","2，查询TABLE_TB_BGRESULT_HISTORY表失败！");
			return false;
		}
		cu.close();
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","2，更新TABLE_TB_BGRESULT_HISTORY表是否成功！result = " + result);


		where = "iHealthID = '" + sourceName.replace("'", "''") + "'";
		newvalues = "iHealthID = '" + destinationName.replace("'", "''") + "'";
		cu = DB.selectData("TB_BGResult_up", null, where);// 查询原用户下所有的
		if (cu != null) {// 如果cu不为null
			if (cu.getCount() > 0) {// 如果cu行数大于0
				result = DB.updateData("TB_BGResult_up", where, newvalues);
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","3，查询TABLE_TB_BG_UPLOAD表为空！设置 result = true");
				result = true;
			}
		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","3，查询TABLE_TB_BG_UPLOAD表失败！");
			return false;
		}
		cu.close();
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","3，更新TABLE_TB_BG_UPLOAD表是否成功！result = "+ result);


		where = "iHealthID_history = '" + sourceName.replace("'", "''") + "'";
		newvalues = "iHealthID_history = '"
				+ destinationName.replace("'", "''") + "'";
		cu = DB.selectData("TB_BGResult_history_up", null,
				where);// 查询原用户下所有的
		if (cu != null) {// 如果cu不为null
			if (cu.getCount() > 0) {// 如果cu行数大于0
				result = DB.updateData(
						"TB_BGResult_history_up", where,
						newvalues);
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","4，查询TABLE_TB_BG_UPLOAD_HISTORY表为空！设置 result = true");
				result = true;
			}
		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","4，查询TABLE_TB_BG_UPLOAD_HISTORY表失败！");
			return false;
		}
		cu.close();
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","4，更新TABLE_TB_BG_UPLOAD_HISTORY表是否成功！result = " + result);




		where = "userId = '" + sourceName.replace("'", "''") + "'";
		// TB_DevicePresent keys the account by a userId column.
		newvalues = "userId = '" + destinationName.replace("'", "''") + "'";
		cu = DB.selectData("TB_DevicePresent", null, where);// 查询原用户下所有的
		if (cu != null) {// 如果cu不为null
			if (cu.getCount() > 0) {// 如果cu行数大于0
				result = DB.updateData("TB_DevicePresent",
						where, newvalues);
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","5，查询TABLE_TB_DEVICE_PRESENT表为空！设置 result = true");
				result = true;
			}
		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","5，查询TABLE_TB_DEVICE_PRESENT表失败！");
			return false;
		}
		cu.close();
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","5，更新InsulinResult_History表是否成功！result = "+ result);
		
		
		where = "iHealthID = '" + sourceName.replace("'", "''") + "'";
		newvalues = "iHealthID = '" + destinationName.replace("'", "''") + "'";
		cu = DB.selectData("TB_InsulinResult", null, where);// 查询原用户下所有的
		if (cu != null) {// 如果cu不为null
			if (cu.getCount() > 0) {// 如果cu行数大于0
				result = DB.updateData("TB_InsulinResult", where, newvalues);
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","6，查询InsulinResult表为空！设置 result = true");
				result = true;
			}
		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","6，查询InsulinResult表失败！");
			return false;
		}
		cu.close();
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","6，更新InsulinResult表是否成功！result = "+ result);


		where = "iHealthID_history = '" + sourceName.replace("'", "''") + "'";
		newvalues = "iHealthID_history = '"
				+ destinationName.replace("'", "''") + "'";
		cu = DB.selectData("TB_InsulinResult_history", null,
				where);// 查询原用户下所有的
		if (cu != null) {// 如果cu不为null
			if (cu.getCount() > 0) {// 如果cu行数大于0
				result = DB.updateData(
						"TB_InsulinResult_history", where,
						newvalues);
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","7，查询TABLE_TB_INSULINRESULT_HISTORY表为空！设置 result = true");
				result = true;
			}
		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","7，查询TABLE_TB_INSULINRESULT_HISTORY表失败！");
			return false;
		}
		cu.close();
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","7，更新TABLE_TB_INSULINRESULT_HISTORY表是否成功！result = "+ result);



		where = "iHealthID = '" + sourceName.replace("'", "''") + "'";
		newvalues = "iHealthID = '" + destinationName.replace("'", "''") + "'";
		cu = DB.selectData("TB_InsulinResult_up", null, where);// 查询原用户下所有的
		if (cu != null) {// 如果cu不为null
			if (cu.getCount() > 0) {// 如果cu行数大于0
				result = DB.updateData("TB_InsulinResult_up", where, newvalues);
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","8，查询TABLE_TB_IS_UPLOAD表为空！设置 result = true");
				result = true;
			}
		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","8，查询TABLE_TB_IS_UPLOAD表失败！");
			return false;
		}
		cu.close();
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","8，更新TABLE_TB_IS_UPLOAD表是否成功！result = "+ result);


		where = "iHealthID = '" + sourceName.replace("'", "''") + "'";
		newvalues = "iHealthID = '" + destinationName.replace("'", "''") + "'";
		cu = DB.selectData("TB_Media", null, where);// 查询原用户下所有的
		if (cu != null) {// 如果cu不为null
			if (cu.getCount() > 0) {// 如果cu行数大于0
				result = DB.updateData("TB_Media", where, newvalues);
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","9，查询TABLE_TB_MEDIA表为空！设置 result = true");
				result = true;
			}
		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","9，查询TABLE_TB_MEDIA表失败！");
			return false;
		}
		cu.close();
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","9，更新TABLE_TB_MEDIA表是否成功！result = "+ result);


		where = "iHealthID = '" + sourceName.replace("'", "''") + "'";
		newvalues = "iHealthID = '" + destinationName.replace("'", "''") + "'";
		cu = DB.selectData("TB_Media_up", null, where);// 查询原用户下所有的
		if (cu != null) {// 如果cu不为null
			if (cu.getCount() > 0) {// 如果cu行数大于0
				result = DB.updateData("TB_Media_up", where, newvalues);
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","10，查询TABLE_TB_MEDIA_UPLOAD表为空！设置 result = true");
				result = true;
			}
		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","10，查询TABLE_TB_MEDIA_UPLOAD表失败！");
			return false;
		}
		cu.close();
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","10，更新TABLE_TB_MEDIA_UPLOAD表是否成功！result = "+ result);

		// TB_Medicine alone is skipped when sourceName is empty; every other table is still
		// queried with an empty name.
		if (!sourceName.equals("")) {
			where = "iHealthID = '" + sourceName.replace("'", "''") + "'";
			newvalues = "iHealthID = '" + destinationName.replace("'", "''") + "'";
			cu = DB.selectData("TB_Medicine", null, where);// 查询原用户下所有的
			if (cu != null) {// 如果cu不为null
				if (cu.getCount() > 0) {// 如果cu行数大于0
					result = DB.updateData("TB_Medicine",
							where, newvalues);
				} else {
					if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","11，查询TABLE_TB_MEDICINE表为空！设置 result = true");
					result = true;
				}
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","11，查询TABLE_TB_MEDICINE表失败！");
				return false;
			}
			cu.close();
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","11，更新TABLE_TB_MEDICINE表是否成功！result = "+ result);

		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation",
							"11，sourceName为空，TABLE_TB_MEDICINE表不做处理！sourceName = "+ sourceName);
		}


		where = "iHealthID = '" + sourceName.replace("'", "''") + "'";
		newvalues = "iHealthID = '" + destinationName.replace("'", "''") + "'";
		cu = DB.selectData("TB_Reminder", null, where);// 查询原用户下所有的
		if (cu != null) {// 如果cu不为null
			if (cu.getCount() > 0) {// 如果cu行数大于0
				result = DB.updateData("TB_Reminder", where,newvalues);
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","12，查询用户Reminder表为空！设置 result = true");
				result = true;
			}
		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","12，查询用户Reminder表失败！");
			return false;
		}
		cu.close();
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","12，更新用户Reminder表是否成功！result = "+ result);


		where = "iHealthID = '" + sourceName.replace("'", "''") + "'";
		// Besides renaming the account, the token row gets AccessToken, RefreshToken and
		// RegionHost from MyApplication. replace is called on all three, so each must be non-null
		// or a NullPointerException stops the migration partway, even when the table has no rows
		// for the source.
		newvalues = "iHealthID = '" + destinationName.replace("'", "''")
				+ "',AccessToken = '" + MyApplication.accessToken.replace("'", "''")
				+ "',RefreshToken = '" + MyApplication.refreshToken.replace("'", "''")
				+ "',RegionHost = '" +  MyApplication.backupApiHost.replace("'", "''")+"'";
		cu = DB.selectData("TB_USERTOKEN", null, where);// 查询原用户下所有的
		if (cu != null) {// 如果cu不为null
			if (cu.getCount() > 0) {// 如果cu行数大于0
				result = DB.updateData("TB_USERTOKEN", where, newvalues);
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","13，查询用户Token表为空！设置 result = true");
				result = true;
			}
		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","13，查询用户Token表失败！");
			return false;
		}
		cu.close();
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","13，更新用户Token表是否成功！result = "+ result);


		where = "iHealthCloud = '" + sourceName.replace("'", "''") + "'";
		// TB_ShareToMail keys the account by an iHealthCloud column.
		newvalues = "iHealthCloud = '" + destinationName.replace("'", "''") + "'";
		cu = DB.selectData("TB_ShareToMail", null, where);// 查询原用户下所有的
		if (cu != null) {// 如果cu不为null
			if (cu.getCount() > 0) {// 如果cu行数大于0
				result = DB.updateData("TB_ShareToMail",
						where, newvalues);
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","14，查询TABLE_TB_SHARETOMAIL表为空！设置 result = true");
				result = true;
			}
		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","14，查询TABLE_TB_SHARETOMAIL表失败！");
			return false;
		}
		cu.close();
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","14，更新TABLE_TB_SHARETOMAIL表是否成功！result = "+ result);


		where = "UserName = '" + sourceName.replace("'", "''") + "'";
		newvalues = "UserName = '" + destinationName.replace("'", "''") + "'";
		// Used only when renaming a user row: sets UserName to the destination and PassWord from
		// MyApplication.password, which must be non-null.
		String createNewUser = "UserName = '" + destinationName.replace("'", "''") + "'"
				+ ",PassWord = '" + MyApplication.password.replace("'", "''") + "'";
		cu = DB.selectData("TB_UserInfo", null, where);// 查询原用户下所有的
		if (cu != null) {// 如果cu不为null
			if (cu.getCount() > 0) {// 如果cu行数大于0
				// newvalues is reused as a WHERE clause here, to check whether the destination
				// user already has a TB_UserInfo row.
				Cursor cuUserinfo = DB.selectData("TB_UserInfo", null, newvalues);
				if (cuUserinfo != null) {
					if (cuUserinfo.getCount() > 0) {
						// When the destination user already exists, the source rows are deleted
						// rather than renamed, so the destination keeps its own row and password.
						// Otherwise the source row is renamed and given MyApplication.password.
						result = DB.deleteData("TB_UserInfo", where);
						if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","15，查询TABLE_TB_USERINFO表 已经存在用户: "+ destinationName+ " 不再进行迁移，并删除该3方账户 "+ result);
					} else {
						result = DB.updateData("TB_UserInfo",
								where, createNewUser);
					}
					cuUserinfo.close();
				}else {
					// If the destination lookup returns null, renaming goes ahead as if no
					// destination row existed.
					result = DB.updateData("TB_UserInfo",
							where, createNewUser);
				}
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","15，查询TABLE_TB_USERINFO表为空！设置 result = true");
				result = true;
			}
			// Unlike the other tables, cu is closed inside the non-null branch here.
			cu.close();
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","15，更新TABLE_TB_USERINFO表是否成功！result = "+ result);
		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","15，查询TABLE_TB_USERINFO表失败！");
			return false;
		}


		where = "UserName = '" + sourceName.replace("'", "''") + "'";
		newvalues = "UserName = '" + destinationName.replace("'", "''") + "'";
		cu = DB.selectData("TB_Unit", null, where);// 查询原用户下所有的
		if (cu != null) {// 如果cu不为null
			if (cu.getCount() > 0) {// 如果cu行数大于0
				// TB_Unit settles a clash the opposite way to TB_UserInfo: the destination's
				// existing rows are deleted and the source rows renamed, so the source account's
				// unit rows survive.
				Cursor cuUnit = DB.selectData("TB_Unit", null, newvalues);
				if (cuUnit != null) {
					if (cuUnit.getCount() > 0) {
						result = DB.deleteData("TB_Unit", newvalues);
						if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","16，查询TABLE_TB_UNIT表 已经存在用户: "+ destinationName+ " 删除该账户 "+ result);
						// The delete result is overwritten here, so a failed delete followed by a
						// successful rename still yields true.
						result = DB.updateData("TB_Unit", where, newvalues);
						if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","16，查询TABLE_TB_UNIT表 已经存在用户: "+ destinationName+ " 迁移3方账户 "+ result);
					} else {
						result = DB.updateData("TB_Unit", where, newvalues);
					}
					cuUnit.close();
				}else {
					result = DB.updateData("TB_Unit", where, newvalues);
				}
			} else {
				if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","16，查询TABLE_TB_UNIT表为空！设置 result = true");
				result = true;
			}
		} else {
			if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","16，查询TABLE_TB_UNIT表失败！");
			return false;
		}
		cu.close();
		if(MyApplication.isDebug)AndonLogUtils.logError("ThirdDataTransmation","16，更新TABLE_TB_UNIT表是否成功！result = "+ result);

		// For example, if the TB_BGResult update returns false but TB_Unit succeeds, this returns
		// true and transferData goes on to delete the backup.
		return result;
	}

}
