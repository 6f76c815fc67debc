/*
 * Holds one local notification: an ID, a fire time, and the texts, sound, icon and extras shown
 * with it. It serializes with default field serialization. Schedule turns it into a one-shot
 * wall-clock alarm whose broadcast goes to MsdkGcmReceiver with the content as intent extras.
 * Cancel rebuilds an intent that matches that alarm through the ID in order to remove it. Both use
 * the game activity from Utils and skip the alarm work when it is null.
 */
package ubisoft.mobile.mobileSDK.localPN;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import ubisoft.mobile.mobileSDK.Utils;
import ubisoft.mobile.mobileSDK.social.communication.serverPN.MsdkGcmReceiver;

public class LocalPn implements Serializable
{
	/**
	 * Keeping this value fixed lets stored instances be read back after the class changes; a
	 * different value makes them fail to deserialize.
	 */
	private static final long 	serialVersionUID 	= 3803130603411776414L;
	
	private final static String TAG = "MSDK Pn";

	// ID of Local Push
	public 	int						m_Id				= 0;
	
	// DATE : Local Push date
	private int			m_pnType						= 0;
	/**
	 * Absolute wall-clock time at which the alarm fires, computed once at construction.
	 */
	private Date		m_fireDate						= null;
	
	// MESSASGE : Local Push message
	private String	m_Portal						= null;
	private String	m_Title							= null;
	private String	m_Ticker						= null;
	private String	m_Body							= null;
	private String	m_Sound							= null;
	private String	m_Icon							= null;	

	/**
	 * Optional key-value pairs copied into the alarm intent; null means there are none.
	 */
	private HashMap<String,String> m_Extras		= null;
	
	/**
	 * The defaults fire now, with empty texts, no portal and no extras.
	 */
	public LocalPn()
	{
		m_Id 			= 0;
		m_pnType	= 0;
		
		if (m_pnType == 0)
		{
			m_fireDate 	= new Date();
		}
		else
		{
			m_fireDate 	= new Date();
		}
		
		m_Title				= "";
		m_Ticker			= "";
		m_Body				= "";
		m_Sound				= "";
		m_Icon				= "";		
		m_Extras			= null;
	}
	
	/**
	 * The fire time is fixed here, not in Schedule. With pnType 0, time is epoch milliseconds;
	 * otherwise it is a delay, so pnType 1 with time 60000 fires one minute after construction.
	 */
	public LocalPn(String portal, int id, int pnType, long time, String title, String ticker, String body, String icon, String sound, HashMap<String,String> extras)
	{
		m_Id 				= id;
		m_pnType		= pnType;
		m_Portal		= portal;
		
		// Type 0: absolute time; otherwise: delay from now
		if (m_pnType == 0)
		{
			m_fireDate 	= new Date(time);
		}
		else
		{
			m_fireDate 	= new Date();
			m_fireDate.setTime(m_fireDate.getTime() + time);
		}
		
		m_Title				= title;
		m_Ticker			= ticker;
		m_Body				= body;
		m_Sound				= sound;
		m_Icon				= icon;		
		m_Extras			= extras;		
	}
		
	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
	{
		ois.defaultReadObject();
	}
	private void writeObject(ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
	}	

	public void Cancel()
	{
		String PGM_VAR = "-> Cancel()";
		Utils.LogT(TAG,1,PGM_VAR);

		
		Context context = Utils.GetGameActivity();
		if (context != null)
		{			
			Utils.Log(0, "Jave Cancel " + this);
			
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
			// PendingIntent matching ignores extras but compares the action, the data URI, the
			// component and the request code below. Putting the ID in both the URI and the request
			// code finds the alarm that Schedule made for the same ID.
			Intent i = new Intent("com.intent.action.SOMEACTION.XYZ", Uri.parse(Integer.toString(m_Id)), context, MsdkGcmReceiver.class);
			PendingIntent pi = PendingIntent.getBroadcast(context, m_Id, i, 0);
		
			// Removes any alarm whose intent matches; an ID that was never scheduled simply
			// matches nothing.
			am.cancel(pi);
		}

		
		Utils.LogT(TAG,1,"<- Cancel");
	}
	
	public String GetBody()
	{
		return m_Body;
	}

	public HashMap<String,String> GetExtras()
	{
		return m_Extras;
	}


	public Date GetFireDate()
	{
		return m_fireDate;
	}
	
	/**
	 * Returns the milliseconds left until the fire date, negative once it has passed, and -1 when
	 * no date is set.
	 */
	public long GetFireTime()
	{
		if (m_fireDate != null)
		{
			Date actual = new Date();
			return (m_fireDate.getTime() - actual.getTime());
		}
		
		return -1;
	}


	public String GetFormatedFireDate()
	{
		if (m_fireDate != null)
		{
			// Formats in the default time zone and locale on a 24-hour clock.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			return format.format(m_fireDate);
		}
		return null;
	}

	public String GetIcon()
	{
		return m_Icon;
	}
	
	public int GetId()
	{
		return m_Id;
	}
	
	public String GetSound()
	{
		return m_Sound;
	}

	
	public String GetTitle()
	{
		return m_Title;
	}
	
	public void Schedule()
	{
		Context context = Utils.GetGameActivity();
		
		if (context != null)
		{
	        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        Intent i = new Intent("com.intent.action.SOMEACTION.XYZ", Uri.parse(Integer.toString(m_Id)), context, MsdkGcmReceiver.class);

	        // Standard keys are added first, and only when non-null. Custom extras follow and can
	        // replace a standard key with the same name. id is written last so that extras never
	        // override it.
	        i.putExtra("isLocal", 1);
	        if (m_Title != null)
	        	i.putExtra("title", m_Title);
	        if (m_Body != null)
	        	i.putExtra("body", m_Body);
	        if (m_Sound != null)
	        	i.putExtra("sound", m_Sound);
	        if (m_Icon != null)
	           	i.putExtra("icon", m_Icon);
	        if (m_Ticker != null)
	           	i.putExtra("ticker", m_Ticker);
	        if (m_Extras != null)
	        {
	        	Iterator<Map.Entry<String, String>> it = m_Extras.entrySet().iterator();
	        	while (it.hasNext())
	        	{
	        		Map.Entry<String, String> pairs = it.next();
	        		i.putExtra(pairs.getKey(), pairs.getValue());
	        	}
	        }
	        i.putExtra("id", Integer.toString(m_Id));
	        
	        // FLAG_UPDATE_CURRENT makes rescheduling the same ID replace the extras of the
	        // existing pending intent, and set then replaces that alarm instead of adding a second
	        // one.
	        PendingIntent pi = PendingIntent.getBroadcast(context, m_Id, i, PendingIntent.FLAG_UPDATE_CURRENT);
	
	        Utils.Log(1, "Alarm prepared");
			// RTC uses wall-clock time and doesn't wake a sleeping device; a fire date already in
			// the past triggers right away.
			am.set(AlarmManager.RTC, m_fireDate.getTime(), pi);
		}
		else
			Utils.Log(3, "Can't setup local push, context is NULL !!");
	}
	
	
	public String toString()
	{
		return "PN[" + m_Id + "] Type[" + m_pnType + "] Date["+m_fireDate+"] Title["+m_Title+"]";
	}
}
