package ubisoft.mobile.mobileSDK.localPN;

import android.app.NotificationManager;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import ubisoft.mobile.mobileSDK.Utils;

/**
 * Keeps a static list of scheduled local notifications and saves it to the app-private file
 * LocalPn.data. The file holds the serialized list followed by an int push_id. Init loads it
 * lazily, once per process.
 */
public class LocalPnManager
{
	// ===== ===== ===== =====
    // Constants

	private static final String TAG = "MSDK Pn";

	/**
	 * SharedPreferences name
	 */
    public static final String MSDK_PREFERENCES_LOCAL_PN 	= "msdk_local_pn_preferences";

    // ===== ===== ===== =====
    // Members

	private static LinkedList<LocalPn> scheduledLocalPn 	= new LinkedList<LocalPn>();
	/**
	 * Stays -1 until Init reads a saved value. It becomes 0 when the file holds a list but no
	 * readable int. SchedulePnCct and SchedulePn(LocalPn) advance it.
	 */
	private static int push_id = -1;
	/**
	 * Set only once a GameActivity exists, so Init keeps retrying on later calls until one is
	 * available.
	 */
	private static boolean initialized = false;

	// ===== ===== ===== =====
	// Enums

	enum MSDK_PN_TYPE
	{
		/**
		 * The int type passed around is the ordinal, so MSDK_RTC is 0 and MSDK_ELAPSED_REALTIME is
		 * 1.
		 */
		MSDK_RTC,
		MSDK_ELAPSED_REALTIME
	};

	// ===== ===== ===== =====
	// Methods

	public LocalPnManager()
	{};



	/**
	 * Cancels all existing local PNs
	 */
	public static void CancelAllPns()
	{
		Utils.LogT(TAG, 1, "-> CancelAllPns()");

		// Make sure we have a GameActivity, or else we can do nothing
		if(Utils.GetGameActivity() != null)
		{
			// Load previously send notifications
			Init();

			// Entries are cancelled, then dropped from the list and from the saved file.
			for(LocalPn pn : scheduledLocalPn)
			{
				pn.Cancel();
			}
			scheduledLocalPn.clear();
			SavePN(null);
		}

		Utils.LogT(TAG, 1, "<- CancelAllPns");
	}

	/**
	 * Cancels the scheduled local PN with the given id
	 * @return true if a PN with this id was found
	 */
	public static boolean CancelPn(int id)
	{
		Utils.LogT(TAG, 1, "-> CancelPn(" + id + ")");

		// Make sure we have a GameActivity, or else we can do nothing
		if(Utils.GetGameActivity() == null)
		{
			Utils.LogT(TAG, 1, "<- CancelPn:false");
			return false;
		}

		// Load previously send notifications
		Init();

		for(LocalPn localPn : scheduledLocalPn)
		{
			if(localPn.GetId() == id)
			{
				localPn.Cancel();
				scheduledLocalPn.remove(localPn);
				SavePN(null);
				Utils.LogT(TAG, 1, "<- CancelPn:true");
				return true;
			}
		}

		Utils.LogT(TAG, 1, "<- CancelPn:false");
		return false;
	}

	/**
	 * Returns the time in millis since epoch of a date given as:
	 * yyyy-MM-dd HH:mm:ss
	 * @param date
	 * @return
	 */
	public static long DateToEpoch(String date)
	{
		// Parsed in the device's default time zone. Unparsable input returns 0, the same value as
		// the epoch itself.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date currentDate = null;
		try 
		{
			currentDate = dateFormat.parse(date);
		} 
		catch (ParseException e) 
		{
			Utils.Log(4, "DateToEpoch Can't parse date: "+date+ "\nDate format should be: yyyy-mm-dd hh:mm:ss");
			return 0;
		}
		return currentDate.getTime();
	}

	/**
	 * Returns a list of all the scheduled notification
	 * @return
	 */
	public static LinkedList<LocalPn> GetScheduled()
	{
		// Make sure we have a GameActivity, or else we can do nothing
		if(Utils.GetGameActivity() != null)
			Init();

		// Make sure there is no notification scehduled in the past
		Date now = new Date();
		// Removes entries from the shared list itself, even when Init could not run, and returns
		// that same list rather than a copy.
		Iterator<LocalPn>it = scheduledLocalPn.iterator(); 
		while(it.hasNext())
		{
			if(it.next().GetFireDate().compareTo(now) < 0)
				it.remove();
		}

		Utils.Log(0, "Number of Local PN scheduled: " + scheduledLocalPn.size());

		return scheduledLocalPn;
	}

	/**
	 * Init the system by loading the number ID of the last PN send, and the list
	 * of all scheduled notifications
	 */
	private static void Init()
	{
		if(initialized)
			return;

		Context context = Utils.GetGameActivity();

		// Make sure we have a GameActivity, or else we can do nothing
		if(context == null)
			return;

		// Mark the manager as initialized
		initialized = true;

		// Get previously send notifications listed
		FileInputStream fin = null;
		try
		{
			fin = context.openFileInput("LocalPn.data");
			ObjectInputStream ois = new ObjectInputStream(fin);
			// Replaces the whole list. If reading throws, the previous list is kept. The int is
			// read after the object, matching the order SavePN writes them.
			scheduledLocalPn = (LinkedList<LocalPn>) ois.readObject();
			try
			{ // Load the ID of the last notification send
				// if an error occured, id will be reset to 0
				push_id = ois.readInt();
			}
			catch(Exception e)
			{
				push_id = 0;
			}
			fin.close();
		}
		catch (FileNotFoundException e1)
		{
			Utils.Log(3, "LocalPN Init FileNotFoundException: " + e1.getMessage());
		} 
		catch (IOException e) 
		{
			Utils.Log(3, "LocalPN Init IOException: " + e.getMessage());
		} 
		catch (ClassNotFoundException e) 
		{
			Utils.Log(3, "LocalPN Init ClassNotFoundException: " + e.getMessage());
		}
		finally
		{
			try { if(fin != null) fin.close(); } catch(IOException e) {}
		}

		// Make sure that scheduledLocalPn is not null
		if(scheduledLocalPn == null)
		{
			Utils.Log(3, "scheduledLocalPn is null !");
		}
		else
		{
			// If any Notification were loaded, make sure that only
			// the one in the future are still listed
			Utils.Log(0, "LoadedPN: ");
			Date currentDate = new Date();
			Iterator<LocalPn>it = scheduledLocalPn.iterator();

			while(it.hasNext())
			{
				LocalPn pn = it.next();
				// Strictly later than now: an entry firing at this exact millisecond is dropped
				// too.
				if(pn.GetFireDate().compareTo(currentDate) > 0)
				{
					Utils.Log(0, pn.toString());
				}
				else
				{
					it.remove();
				}
			}
		}

	}

	/**
	 * Cancel all notifications
	 */
	public static void OnResume()
	{
		Utils.Log(0, "Java LocalPnManager OnResume");

		Context context = Utils.GetGameActivity();

		// Make sure we have a GameActivity, or else we can do nothing
		if(context != null)
		{
			// Clears every notification the app currently shows. The scheduled list and the saved
			// file are left as they are.
			NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Cancel the persistent notifications since we just resumed
			mNM.cancelAll();
		}

	}

	/**
	 * Write to file the notification to send
	 * @param pn null to only write the list as it stands
	 */
	private static void SavePN(LocalPn pn)
	{
		// Added in memory even without a GameActivity, but written to disk only when one exists.
		// Each save rewrites the whole list and then push_id, the order Init reads them back.
		if(pn != null)
			scheduledLocalPn.add(pn);

		Context context = Utils.GetGameActivity();

		// Make sure we have a GameActivity, or else we can do nothing
		if(context == null)
			return;

		try
		{
			FileOutputStream fout = context.openFileOutput("LocalPn.data", Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fout);
			oos.writeObject(scheduledLocalPn);
			oos.writeInt(push_id);
			oos.close();
		}
		catch (FileNotFoundException e1)
		{
			Utils.Log(3, "SavePN FileNotFoundException: " + e1.getMessage());
		} 
		catch (IOException e) 
		{
			Utils.Log(3, "SavePN IOException: " + e.getMessage());
		} 
	}

	/**
	 * Schedule a notification
	 * @param pushProvider
	 * @param id
	 * @param type
	 * @param fireDate
	 * @param title
	 * @param alert
	 * @param body
	 * @param icon
	 * @param sound
	 */
	public static void SchedulePn(String pushProvider, int id, int type, long fireDate, String title, String alert, String body, String icon, String sound)
	{
		Utils.Log(1, "SchedulePn:" + id 
				+ "\n    type: " + type 
				+ "\n    fireTime: " + fireDate 
				+ "\n    title: " + title 
				+ "\n    ticker: " + alert
				+ "\n    body: " + body);

		// Load saved notifications to add the new one
		Init();

		LocalPn pn = new LocalPn(pushProvider, id, type, fireDate, title, alert, body, icon, sound, null);
		pn.Schedule();

		SavePN(pn);
	}

	public static void SchedulePn(LocalPn pn)
	{
		Utils.Log(1, "SchedulePn:" + pn + "\n");

		// Load saved notifications to add the new one
		Init();

		// The caller's id is replaced by the current push_id, which is then advanced, as
		// SchedulePnCct does.
		pn.m_Id = push_id++;

		pn.Schedule();

		SavePN(pn);
	}

	public static void SchedulePnCct(String params)
	{
		long startTime = System.currentTimeMillis();
		Utils.Log(1, "SchedulePnCct(" + params + ")");

		// The separator has no regex metacharacters, so it splits on the literal text. Index 0 is
		// ignored, then 1 type, 2 fire time, 3 title, 4 alert, 5 body, 6 icon, 7 sound. From 8 on,
		// the fields are key/value pairs. For example, "x;/@0;/@5000;/@T;/@A;/@B;/@i;/@s;/@k;/@v"
		// gives type 0, time 5000 and extras {k=v}.
		String[] paramsTab = params.split(";/@");

		long elapsedTime = 0;
		int type = MSDK_PN_TYPE.MSDK_RTC.ordinal();
		String title = null;
		String alert = null;
		String body = null; 
		String icon = null;
		String sound = null;

		HashMap<String, String> intentExtras = null;
		String key = null;

		for(int i = 0; i < paramsTab.length; ++i)
		{
			if(i == 0)
			{
				// The first parameter is not used
			}
			else if(i == 1)
			{
				// An unparsable type falls back to 1, while a missing field leaves MSDK_RTC (0).
				type = 1;
				try
				{
					type = Integer.parseInt(paramsTab[i]);
				}
				catch(Exception e)
				{

				}
			}
			else if(i == 2)
			{
				// An unparsable time falls back to 1, while a missing field leaves 0.
				elapsedTime = 1;
				try
				{
					elapsedTime = Long.parseLong(paramsTab[i]);
				}
				catch(Exception e)
				{

				}
			}
			else if(i == 3)
			{
				title = paramsTab[i];
			}
			else if(i == 4)
			{
				alert = paramsTab[i];
			}
			else if(i == 5)
			{
				body = paramsTab[i];
			}
			else if(i == 6)
			{
				icon = paramsTab[i];
			}
			else if(i == 7)
			{
				sound = paramsTab[i];
			}
			else
			{
				if(intentExtras == null)
					intentExtras = new HashMap<String, String>();

				// Remaining parameters are key/value pairs of intent extras
				if(i % 2 == 0)
				{
					key = paramsTab[i];
				}
				else
				{
					// Pairs with the key read at the previous even index. A trailing key with no
					// value is never stored.
					intentExtras.put(key, paramsTab[i]);
				}
			}
		}

		// Load saved notifications to add the new one
		Init();

		Utils.Log(0, "SchedulePnCct 0: [" + (System.currentTimeMillis() - startTime) + "]");

		// The current push_id is used and then incremented. SavePN persists the new value. With no
		// saved file, the first id is -1.
		LocalPn pn = new LocalPn("Google", push_id++, type, elapsedTime, title, alert, body, icon, sound, intentExtras);

		Utils.Log(0, "SchedulePnCct 1: [" + (System.currentTimeMillis() - startTime) + "]");

		pn.Schedule();

		Utils.Log(0, "SchedulePnCct 2: [" + (System.currentTimeMillis() - startTime) + "]");

		SavePN(pn);

		Utils.Log(0, "SchedulePnCct: [" + (System.currentTimeMillis() - startTime) + "]");
	}
}
