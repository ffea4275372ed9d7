/*
 * Stores the app's settings and small cached values in one private SharedPreferences file. Each
 * key has a getter and setter pair; the getter supplies a default when the key is absent, and
 * every setter commits synchronously. getInstance keeps one shared object bound to the application
 * context, and the preferences handle is fetched lazily and cached on that object. Two id lists
 * are kept as delimited strings: the main quotes list is joined by "|" and the floating-window
 * list by ",". The list methods parse the stored string, change the parsed copy and write the
 * whole string back, rewriting ids below 1000 through QuotesDb by adding 1000, 2000 or 3000
 * according to quote type.
 */
package com.allalia.mobile.btb.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.db.QuotesDb;
import com.allalia.mobile.btb.json.QuotesJSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置文件操作类
 */
public class SpUtil
{
	/**
	 * Application context passed in by getInstance; it is compared by reference to decide whether
	 * the shared instance can be reused.
	 */
	private Context context;
	public static SpUtil instance = null;
	private static final String NAME = "fddpp_xml";/** 保存key-value的xml 名称 */
	private SharedPreferences sp;

	private SpUtil(Context context)
	{
		this.context = context;
	}

	public static SpUtil getInstance(Context context)
	{
		// 防止多个上下文对象交叉使用
		Context c = context.getApplicationContext();
		// The comparison is by reference, so a different application context object replaces the
		// instance, and the new instance starts with no cached preferences handle.
		if (instance == null || instance.context != c)
		{
			instance = new SpUtil(c);
		}
		return instance;
	}

	// 获取SharedPreferences 对象
	public SharedPreferences getSp()
	{
		// Loaded once per instance from the file named by getSpFileName, in private mode.
		if (sp == null)
		{
			sp = context.getSharedPreferences(getSpFileName(),
					Context.MODE_PRIVATE);
		}
		return sp;
	}

	public SharedPreferences.Editor getEdit()
	{
		// Each call opens a new editor, so several puts that must be committed together have to be
		// chained on one returned editor.
		return getSp().edit();
	}

	private String getSpFileName()
	{
		return NAME;
	}

	// --------------------------------------1.是否2G网络下隐藏图片
	public void setIsHideImageIn2G(boolean Hide)
	{
		getEdit().putBoolean("is_hide_image_in_2G", Hide)
				.commit();
	}

	public boolean getIsHideImageIn2G()
	{
		return getSp().getBoolean("is_hide_image_in_2G", false);
	}

	// --------------------------------------2.是否全局图片隐藏
	public void setIsHideImage(boolean Hide)
	{
		getEdit().putBoolean("is_hide_image", Hide).commit();
	}

	public boolean getIsHideImage()
	{
		return getSp().getBoolean("is_hide_image", false);
	}

	// --------------------------------------3.闪讯倒计时
	public int getFlashTime()
	{
		int[] flashTime = context.getResources().getIntArray(
				R.array.flash_time_value);
		// The stored value is an index into the flash_time_value resource array, not a time. With
		// the default index 1 this returns the array's second element, and a stored index outside
		// the array throws.
		return flashTime[getFlashTimeIndex()];
	}

	public int getFlashTimeIndex()
	{
		return getSp().getInt("flash_time", 1);
	}

	public void setFlashTimeIndex(int flashTimeIndex)
	{
		getEdit().putInt("flash_time", flashTimeIndex).commit();
	}

	// ------------------------------------- 7.第一次使用
	public void setIsFirst(boolean IsFirst)
	{
		getEdit().putBoolean("isFirst2.2", IsFirst)
				.commit();
	}

	public boolean getIsFirst()
	{
		return getSp().getBoolean("isFirst2.2", true);
	}

	// -------------------------------------8.是否已提醒过 有新版本提示
	public boolean getDownloadTips()
	{
		// The key carries the current server version, so each new version gets its own flag that
		// starts true; for version "2.3" the key is "DownloadTipes2.3". setServerNewVersion has to
		// run before this for the lookup to use the new version.
		return getSp().getBoolean("DownloadTipes" + getServerNewVersion(), true);
	}

	public void setDownloadTips(boolean tips)
	{
		getEdit()
				.putBoolean("DownloadTipes" + getServerNewVersion(), tips)
				.commit();
	}

	// --------------------------------------9.服务器版本
	public void setServerNewVersion(String version)
	{
		getEdit().putString("ServerNewVersion", version).commit();
	}

	public String getServerNewVersion()
	{
		return getSp().getString("ServerNewVersion", "2.1");
	}

	// --------------------------------------10.是否有新版本
	public void setNewVersionInfo(Boolean isNew, String DownUrl, String Content)
	{
		// 设置信息
		getEdit().putBoolean("isHasNew", isNew).commit();
		// Each value is written with its own commit, so the flag, the URL and the content are not
		// saved as one unit.
		getEdit().putString("DownloadUrl", DownUrl).commit();
		setAppUpdContent(Content);
	}

	public boolean getIsHasNewVersion()
	{
		return getSp().getBoolean("isHasNew", false);
	}

	public String getDownloadUrl()
	{
		return getSp().getString("DownloadUrl", "");
	}

	// --------------------------------------11.更新内容
	public void setAppUpdContent(String Content)
	{
		getEdit().putString("AppUpdContent", Content).commit();
	}

	public String getAppUpdContent()
	{
		return getSp().getString("AppUpdContent", "");
	}

	// --------------------------------------11.是否提示网络不能用
	public void setIsNetTips(boolean istips)
	{
		getEdit().putBoolean("isNetTips", istips).commit();
	}

	public boolean getIsNetTips()
	{
		return getSp().getBoolean("isNetTips", true);
	}

	// --------------------------------------11.主页面报价定时刷新
	public void setMainQutesTips(boolean istips)
	{
		getEdit().putBoolean("isMainQutesTips", istips).commit();
	}

	public boolean getMainQutesTips()
	{
		return getSp().getBoolean("isMainQutesTips", true);
	}

	// --------------------------------------12.注册或登录
	public void setLoginOrRegister(int count)
	{
		getEdit().putInt("LoginOrRegister", count).commit();
	}

	public int getLoginOrRegister()
	{
		return getSp().getInt("LoginOrRegister", 1);
	}

	// --------------------------------------13.版本号
	public void setVersionNum(Float Version)
	{
		getEdit().putFloat("Version", Version).commit();
	}

	public Float getVersionNum()
	{
		return getSp().getFloat("Version", (float) 1.0);
	}

	// ----------------------------14.主界面的报价id，以|分隔
	public int[] getMainQuotesIdList()
	{
		// Parses the "|"-joined main list. split drops empty trailing pieces, so "1002|1015|"
		// yields {1002, 1015}, while a piece that fails to parse, such as a leading empty one,
		// leaves 0 in its slot.
		String str = getMainQuotesId();
		String[] ArrayStr = str.split("\\|");
		int[] ArrarInt = new int[ArrayStr.length];
		int index = 0;
		for (String strId : ArrayStr)
		{
			try
			{
				ArrarInt[index++] = Integer.parseInt(strId);
			} catch (Exception e)
			{
			}
		}
		return ArrarInt;
	}

	// --获取主界面报价id，旧id转换为新id后保存
	public List<String> getMainQuotesIdList2(Context mContext)
	{
		boolean needsave = false;
		int[] MainId = getMainQuotesIdList();
		QuotesDb db = new QuotesDb(mContext);
		List<String> allMianID = new ArrayList<String>();
		for (int i = 0; i < MainId.length; i++)
		{
			int id = MainId[i];
			// Ids under 1000 are looked up in QuotesDb and shifted by type, so 15 of the BTC type
			// becomes 1015. Ids with no row are dropped, and ids of any other type keep their
			// value.
			if (id < 1000)// 老的id全部转换到新的id中去
			{
				QuotesJSON bl = db.getQuotesById(id);
				if (bl == null)
				{
					continue;
				} else
				{
					if (bl.getType() == Common.BTC_TYPE)
					{
						id += 1000;
						needsave = true;
					} else if (bl.getType() == Common.LTC_TYPE)
					{
						id += 2000;
						needsave = true;

					} else if (bl.getType() == Common.SZC_TYPE)
					{
						id += 3000;
						needsave = true;
					}
				}
			}
			// Drops duplicates and the 0 entries that unparsable pieces produce, keeping the order
			// of first appearance.
			if (!allMianID.contains(id + "") && id != 0)
				allMianID.add(id + "");
		}

		// The list is written back only when some id was shifted, so a list already in the new
		// form is not rewritten.
		if (needsave)// 转换并保存
		{
			setMainQuotesList2(allMianID);
		}
		return allMianID;
	}

	// 设置MainQuotesIdList2
	public void setMainQuotesList2(List<String> list)
	{
		String str = "";
		if (list != null)
		{
			for (int i = 0; i < list.size(); i++)
			{
				try
				{
					// The parse only tests the entry. A non-numeric entry is skipped, and if it
					// was the last one the string keeps a trailing "|", which still reads back
					// correctly.
					Integer.parseInt(list.get(i));
					if (i == list.size() - 1)
					{
						str += list.get(i);
					} else
					{
						str += list.get(i) + "|";
					}
				} catch (Exception e)
				{
				}
			}
			// A null list writes nothing, while an empty list stores an empty string.
			setMainQuotesId(str);
		}
	}

	public void setMainQuotesId(int[] MainQuotesId)
	{
		// An empty or null array stores "|", which parses back to an empty array because split
		// drops the empty pieces.
		if (MainQuotesId != null && MainQuotesId.length > 0)
		{
			String str = "";
			for (int i = 0; i < MainQuotesId.length; i++)
			{
				// Every id is followed by "|", so {1002, 1015} becomes "1002|1015|".
				str += MainQuotesId[i] + "|";
			}
			setMainQuotesId(str);
		} else
			setMainQuotesId("|");
	}

	public void setMainQuotesId(String str)
	{
		YLog.i(this, "setMainQuotesId=" + str);
		getEdit().putString("main_quotes_id", str).commit();
	}

	public String getMainQuotesId()
	{
		return getSp().getString("main_quotes_id",
				"1002|1015|3075|3073|3027");
	}

	/**
	 * 将指定的id 置顶
	 * 
	 * @param MainId
	 */
	public void MainQuotes2Top(int MainId)
	{
		int[] list = getMainQuotesIdList();
		// Lists with one entry, empty lists and lists already headed by the id are not written.
		if (list.length != 1)
		{
			if (list.length != 0 && list[0] != MainId)
			{
				for (int i = 0; i < list.length; i++)
				{
					if (list[i] == MainId)
					{
						int temp = list[i];
						// Shifts the entries before the id one slot right, then puts the id first:
						// {1002, 1015, 3075} with 3075 becomes {3075, 1002, 1015}.
						for (int j = i; j > 0; j--)
						{
							if (j == 0)
								break;
							list[j] = list[j - 1];
						}
						list[0] = temp;
						break;
					}
				}
				// Written even when the id was not found, which stores the parsed list unchanged
				// in "|"-terminated form.
				setMainQuotesId(list);
			}
		}
	}

	/**
	 * 将指定的id 与列表的下一个交换，已在最后则置顶
	 * 
	 * @param MainId
	 */
	public void MainQuotes2Next(int MainId)
	{
		int[] list = getMainQuotesIdList();
		if (list.length != 1)
		{
			if (list.length == 0)
				return;
			// The id is known not to be last here, so index i + 1 exists once it is found. A last
			// id is moved to the front instead.
			if (list[list.length - 1] != MainId)
			{
				for (int i = 0; i < list.length; i++)
				{
					if (list[i] == MainId)
					{
						int temp = list[i];
						// Swaps with the following entry: {1002, 1015, 3075} with 1002 becomes
						// {1015, 1002, 3075}.
						list[i] = list[i + 1];
						list[i + 1] = temp;
						break;
					}
				}
				setMainQuotesId(list);
			} else
			{
				MainQuotes2Top(MainId);
			}
		}
	}

	/**
	 * 将指定的id 与列表的上一个交换，已在最前则与最后一个交换
	 * 
	 * @param MainId
	 */
	public void MainQuotes2Up(int MainId)
	{
		int[] list = getMainQuotesIdList();
		if (list.length != 1)
		{
			if (list.length == 0)
				return;
			// When the id is not first, index i - 1 exists once it is found. A first id instead
			// swaps with the last entry, so {1002, 1015, 3075} with 1002 becomes {3075, 1015,
			// 1002}.
			if (list[0] != MainId)
			{
				for (int i = 0; i < list.length; i++)
				{
					if (list[i] == MainId)
					{
						int temp = list[i];
						list[i] = list[i - 1];
						list[i - 1] = temp;
						break;
					}
				}
				setMainQuotesId(list);
			} else
			{
				int temp = list[0];
				list[0] = list[list.length - 1];
				list[list.length - 1] = temp;
				setMainQuotesId(list);
			}
		}
	}

	/**
	 * 将指定的id 添加到列表最后面
	 * 
	 * @param MainId
	 */
	public void addMainQuotesId(int MainId)
	{
		int[] list = getMainQuotesIdList();
		boolean isAdd = true;
		for (int i = 0; i < list.length; i++)
		{
			if (list[i] == MainId)
			{
				isAdd = false;
			}
		}
		String str = getMainQuotesId();
		if (isAdd)
		{
			// 已以分隔符结尾或为空时不再补分隔符，免得解析出空的0
			str = (str.length() == 0 || str.endsWith("|") ? str : str + "|") + MainId;
		}
		// The stored string is rewritten even when the id was already present, in which case it is
		// unchanged.
		setMainQuotesId(str);
	}

	/**
	 * 将指定的id移除列表
	 * 
	 * @param MainId
	 */
	public void deleteMainQuotesId(int MainId)
	{
		int[] list = getMainQuotesIdList();
		String str = "";
		for (int i = 0; i < list.length; i++)
		{
			// Also drops the 0 entries left by unparsable pieces. Each kept id gets a trailing
			// "|", and removing the only id stores an empty string.
			if (list[i] != MainId && list[i] != 0)
			{
				str += list[i] + "|";
			}
		}
		setMainQuotesId(str);
	}

	// --------------------------------------15.是否开启声音提醒
	public void setIsLiveRing(boolean isLiveRing)
	{
		getEdit().putBoolean("is_live_ring", isLiveRing)
				.commit();
	}

	public boolean getIsLiveRin()
	{
		return getSp().getBoolean("is_live_ring", true);
	}

	// --------------------------------------16.是否开启是否震动提醒
	public void setIsLiveShake(boolean isLiveShake)
	{
		getEdit().putBoolean("is_live_shake", isLiveShake)
				.commit();
	}

	public boolean getIsLiveShake()
	{
		return getSp().getBoolean("is_live_shake", true);
	}

	// --------------------------------------17.是否开启新闻提醒
	public void setIsNewsRemind(boolean isNewsRemind)
	{
		getEdit().putBoolean("is_news_remind", isNewsRemind)
				.commit();
	}

	public boolean getIsNewsRemind()
	{
		return getSp().getBoolean("is_news_remind", true);
	}

	// --------------------------------------16.用户名
	public void setUserEmail(String email)
	{
		getEdit().putString("UserName", email).commit();
	}

	public String getUserEmail()
	{
		return getSp().getString("UserName", "");
	}

	// --------------------------------------17.密码
	public void setUserPwd(String pwd)
	{
		getEdit().putString("pwd", pwd).commit();
	}

	public String getUserPwd()
	{
		return getSp().getString("pwd", "");
	}

	// --------------------------------------18.记住密码
	public void setRemindPwd(boolean remindpwd)
	{
		getEdit().putBoolean("remind_pwd", remindpwd).commit();
	}

	public boolean getRemindPwd()
	{
		return getSp().getBoolean("remind_pwd", false);
	}

	// --------------------------------------18.同时设置用户信息
	public void setEmailAndPwd(String email, String pwd)
	{
		setUserEmail(email);
		// Depends on the remember-password flag having been set first; when that flag is off, the
		// stored password is cleared.
		if (getRemindPwd())//记住密码就存，否则就不存
			setUserPwd(pwd);
		else
			setUserPwd("");
	}

	// --------------------------------------19.是否显示浮动框
	public void setIsShowFloatWindow(boolean Show)
	{
		getEdit().putBoolean("isShowFloatWindow", Show).commit();
	}

	public boolean getIsShowFloatWindow()
	{
		return getSp().getBoolean("isShowFloatWindow", true);
	}

	// --------------------------------------20.显示的行情id列表
	public void setIsShowQuotes(String Ids)
	{
		getEdit().putString("ShowFloatWindowIDS", Ids).commit();
	}

	public String getIsShowQuotes()
	{
		// Strips one leading and one trailing comma, so ",1002," reads as "1002"; an unset key
		// reads as "1002".
		String floatstr = getSp().getString("ShowFloatWindowIDS", "1002");
		if (floatstr.startsWith(","))
			floatstr = floatstr.substring(1);

		if (floatstr.endsWith(","))
			floatstr = floatstr.substring(0, floatstr.length() - 1);
		return floatstr;
	}

	public int[] getFloatQuotesIdintArr()
	{
		String str = getIsShowQuotes();
		String[] ArrayStr = str.split(",");
		int[] ArrarInt = new int[ArrayStr.length];
		int index = 0;
		for (String strId : ArrayStr)
		{
			try
			{
				// A piece that fails to parse, such as the single empty piece of an empty string,
				// leaves 0 in its slot.
				ArrarInt[index++] = Integer.parseInt(strId);
			} catch (Exception e)
			{
			}
		}
		return ArrarInt;
	}

	public void addFloatQuotesId(int floatId)
	{
		int[] list = getFloatQuotesIdintArr();
		boolean isAdd = true;
		for (int i = 0; i < list.length; i++)
		{
			if (list[i] == floatId)
			{
				isAdd = false;
			}
		}
		String str = getIsShowQuotes();
		if (isAdd)
		{
			// When the stored string is empty this stores ",id", and getIsShowQuotes strips that
			// leading comma on read.
			str = getIsShowQuotes() + "," + floatId;
		}
		setIsShowQuotes(str);
	}

	public void deleteFloatQuotesId(int floadId)
	{
		int[] list = getFloatQuotesIdintArr();
		String str = "";
		for (int i = 0; i < list.length; i++)
		{
			// Removes every occurrence of the id and keeps the order of the rest.
			if (list[i] != floadId)
			{
				str += list[i] + ",";
			}
		}

		if (str.endsWith(","))
			str = str.substring(0, str.length() - 1);
		setIsShowQuotes(str);
	}

	// 获取浮动窗口显示的行情id列表，旧id转换为新id，数据库中没有的跳过
	public List<String> getFloatQuotesIdList(Context mContext)
	{
		String str = getIsShowQuotes();
		String[] idArr = str.trim().split(",");
		List<String> idList = new ArrayList<String>();
		QuotesDb db = new QuotesDb(mContext);
		for (int i = 0; i < idArr.length; i++)
		{
			if (!idArr[i].equals(""))
			{
				String isstr = idArr[i];
				// Entries shorter than four characters are old ids, shifted by quote type as in
				// getMainQuotesIdList2, so "15" of the LTC type becomes "2015". parseInt has no
				// catch here, so a short non-numeric entry throws NumberFormatException.
				if (isstr.length() < 4)// 表示是以前的id号
				{
					int id = Integer.parseInt(isstr);
					QuotesJSON bl = db.getQuotesById(id);
					if (bl == null)
					{
						continue;
					} else
					{
						if (bl.getType() == Common.BTC_TYPE)
						{
							id += 1000;
						} else if (bl.getType() == Common.LTC_TYPE)
						{
							id += 2000;
						} else if (bl.getType() == Common.SZC_TYPE)
						{
							id += 3000;
						}
					}
					isstr = id + "";
				}
				// Unlike the main list, this result is neither deduplicated nor written back.
				idList.add(isstr);
			}
		}
		return idList;
	}

	public void setFloatQuotesIdByList(List<String> list)
	{
		String str = "";
		for (int i = 0; i < list.size(); i++)
		{
			if (i == list.size() - 1)
			{
				str += list.get(i);
			} else
			{
				str += list.get(i) + ",";
			}
		}
		// An empty list leaves the stored string untouched rather than clearing it.
		if (!TextUtils.isEmpty(str))
		{
			setIsShowQuotes(str);
		}
	}

	/**
	 * 获取的是像素 默认720*1280
	 */
	// --------------------------------------19.获取屏幕的宽度
	public int getWidthPixels()
	{
		return getSp().getInt("WidthPixels", 720);
	}

	// --------------------------------------20.获取屏幕的高度
	public int getHightPixels()
	{
		return getSp().getInt("HightPixels", 1280);
	}

	// --------------------------------------21.设置屏幕的宽度
	public void setWidthPixels(int width)
	{
		getEdit().putInt("WidthPixels", width).commit();
	}

	// --------------------------------------22.设置屏幕的高度
	public void setHightPixels(int hight)
	{
		getEdit().putInt("HightPixels", hight).commit();
	}

	// --------------------------------------22.设置最后一次刷新时间
	public void setLastRefreshTime(String time)
	{
		getEdit().putString("LastRefreshTime", time).commit();
	}

	public String getLastRefreshTime()
	{
		return getSp().getString("LastRefreshTime", "最新更新时间：");
	}

	// --------------------------------------24.设置三方最后一次刷新时间
	public void setLastThreeRefresshTime(String time)
	{
		getEdit().putString("LastThreeRefresshTime", time).commit();
	}

	public String getLastThreeRefresshTime()
	{
		return getSp().getString("LastThreeRefresshTime", "最新更新时间：");
	}

	// --------------------------------------25.浮动备用的条目
	public void setSelectFloatBackup(List<String> backup)
	{
		String str = "";
		for (int i = 0; i < backup.size(); i++)
		{
			if (i == backup.size() - 1)
			{
				str += backup.get(i);
			} else
			{
				str += backup.get(i) + ",";
			}
		}
		getEdit().putString("FloatBackup", str).commit();
	}

	public String getSelectFloatBackUp()
	{
		return getSp().getString("FloatBackup", "2");
	}

	public List<String> getSelectFloatBackUpByList()
	{
		// Splits the stored comma list, which defaults to "2"; an empty stored string gives one
		// empty entry.
		String[] Arr = getSp().getString("FloatBackup", "2").split(",");
		List<String> MObtainList = new ArrayList<String>();
		for (int i = 0; i < Arr.length; i++)
		{
			MObtainList.add(Arr[i]);
		}
		return MObtainList;
	}

	// --------------------------------------26.是否启动页面指示
	public void setNewDetailsBoot(boolean isboot)
	{
		getEdit().putBoolean("NewDetailsBoot", isboot).commit();
	}

	public boolean getNewDetailsBoot()
	{
		return getSp().getBoolean("NewDetailsBoot", true);
	}

	// ------------------------------------27.是否启动页面指示
	public void setQuotesBoot(boolean isboot)
	{
		getEdit().putBoolean("QuotesBoot", isboot).commit();
	}

	public boolean getQuotesBoot()
	{
		return getSp().getBoolean("QuotesBoot", true);
	}

	// ------------------------------------28.是否启动页面指示
	public void setDisPlayBoot(boolean isboot)
	{
		getEdit().putBoolean("DisPlayBoot", isboot).commit();
		getSp().getBoolean("DisPlayBoot", true);
	}

	public boolean getDisPlayBoot()
	{
		return getSp().getBoolean("DisPlayBoot", true);
	}

	// ------------------------------------29.是否启动页面指示
	public void setFloatBoot(boolean isboot)
	{
		getEdit().putBoolean("FloatBoot", isboot).commit();
	}

	public boolean getFloatBoot()
	{
		return getSp().getBoolean("FloatBoot", true);
	}

	// ------------------------------------30.功能版本号
	public void setFeatures(String Version)
	{
		getEdit().putString("Features", Version).commit();
	}

	// ------------------------------------31.保存的功能版本号是否等于当前版本
	public boolean getFertures(Context context)
	{
		String str = getSp().getString("Features", "");
		// True only when the stored feature version equals the current version name as text.
		// Before setFeatures has run, the stored value is the empty string.
		return (str.equals(AndroidUtils.getCurrentAppVersionName(context) + ""));
	}

	// 社交界面有几个Tab
	public int getSociaTabNum()
	{
		return getSp().getInt("SociaTabNum", 2);
	}

	public void setSociaTabNum(int num)
	{
		getEdit().putInt("SociaTabNum", num).commit();
	}

	// ---------------------------浮动窗口震动
	public boolean getVibrateBackup()
	{
		return getSp().getBoolean("VibrateBackup", false);
	}

	public void setVibrateBackup(boolean isVibrate)
	{
		getEdit().putBoolean("VibrateBackup", isVibrate).commit();
	}

	// -------------------------------是否显示通知栏消息
	public void setShowNotificationInBackgroud(boolean isshow)
	{
		getEdit().putBoolean("ShowNotificationInBackgroud", isshow).commit();
	}

	public boolean getShowNotificationInBackgroud()
	{
		return getSp().getBoolean("ShowNotificationInBackgroud", true);
	}

	// ---------------------------聊天室引导页
	public void setChatRoomBoot(boolean isshow)
	{
		getEdit().putBoolean("ChatRoomBoot", isshow).commit();
	}

	public boolean getChatRoomBoot()
	{
		return getSp().getBoolean("ChatRoomBoot", true);
	}

	// --------------------------欢迎页面标志
	public void setIsWelcomePage(boolean isWelcomePage)
	{
		getEdit().putBoolean("IsMain", isWelcomePage).commit();
	}

	public boolean getIsWelcomePage()
	{
		return getSp().getBoolean("IsMain", false);
	}

	// ---------------------------社交页面
	public void setIsSocialPage(boolean isSocial)
	{
		getEdit().putBoolean("IsSocialPage", isSocial).commit();
	}

	public boolean getIsSocialPage()
	{
		return getSp().getBoolean("IsSocialPage", false);
	}

	// -------------------------记录话题内容
	public void setTopic(String topic)
	{
		getEdit().putString("topic", topic).commit();
	}

	public String getTopic()
	{
		// The text "null" marks an unset topic, and getIsNewsTopic checks for it.
		return getSp().getString("topic", "null");
	}

	// -----------------------记录当前话题的消息ID
	public void setTopicMsgId(String MsgId)
	{
		getEdit().putString("TopicMsgId", MsgId).commit();
	}

	public String getTopicMsgId()
	{
		return getSp().getString("TopicMsgId", "");
	}

	public void setTopicContentAndId(String MsgId, String topic)
	{
		setTopicMsgId(MsgId);
		setTopic(topic);
	}

	// ---------------------------IsOne标志
	public boolean getIsOne()
	{
		return getSp().getBoolean("IsOne", false);
	}

	public void setIsOne(boolean isOne)
	{
		getEdit().putBoolean("IsOne", isOne).commit();
	}

	// --------------------------是否使用夜间主题
	public boolean getNightTheme()
	{
		return getSp().getBoolean("NightTheme", false);
	}

	public void setNightTheme(boolean isOne)
	{
		getEdit().putBoolean("NightTheme", isOne).commit();
	}

	// 设置是否接受订阅
	public boolean getIsNewsTopic()
	{
		if (!"null".equals(getTopic()))
		{
			// The flag is stored per topic under the topic followed by "-Topic", so topic "abc"
			// uses key "abc-Topic".
			return getSp().getBoolean(getTopic() + "-Topic", false);
		}
		return false;
	}

	public void setIsNewsTopic(boolean isNewsTopic)
	{
		// The key is built from the topic current at call time, so setTopic must come first for
		// the flag to land under the intended topic.
		getEdit().putBoolean(getTopic() + "-Topic", isNewsTopic).commit();
	}

	// 保存预警的次数
	public void setWarnCount(int id, int count)
	{
		// The key is the id itself as text, such as "1002", and shares the file's key space with
		// every other setting. An id that was never saved reads as 1.
		getEdit().putInt(id + "", count).commit();
	}

	public Integer getWarnCount(int id)
	{
		return getSp().getInt(id + "", 1);
	}

	// 缓存汇率
	public void setExchangeRate(float rate)
	{
		getEdit().putFloat("ExchangeRate", rate).commit();
	}

	public float getExchangeRate()
	{
		return getSp().getFloat("ExchangeRate", 6.1873f);
	}

	// 缓存汇率时间
	public void setRateTime(long Time)
	{
		getEdit().putLong("RateTime", Time).commit();
	}

	public long getRateTime()
	{
		// Returns 0 when nothing has been stored.
		return getSp().getLong("RateTime", 0);
	}

}
