/*
 * Requests a route's item list as soon as it is constructed and turns the JSON reply into Item
 * rows. parseResponse turns the body into a JSONObject, and onPostExecute builds one Item per
 * element of the array under KEY_ARRAY, using the element's position as its index. Item implements
 * ListItem and exposes its fields under that interface's getter names. getItems returns null until
 * onPostExecute has run.
 */
package app.smart;

import android.annotation.SuppressLint;
import android.util.Log;

import app.adapter.ListItem;
import app.main.AppUtils;
import app.main.XorDecoder;
import app.main.MainApplication;
import app.main.VehicleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartRefreshTask extends RequestTask<JSONObject>
{
	private static final String TAG = SmartRefreshTask.class.getName();
	
	/**
	 * The field names read from the reply are all produced by XorDecoder when the class loads.
	 */
	public static final String KEY_ARRAY = XorDecoder.decode(new byte[]{});
	public static final String KEY_NAME = XorDecoder.decode(new byte[]{});
	public static final String KEY_DIRECTION = XorDecoder.decode(new byte[]{});
	public static final String KEY_TIME = XorDecoder.decode(new byte[]{});
	public static final String KEY_ACTIVE = XorDecoder.decode(new byte[]{});
	public static final String KEY_SEQ = XorDecoder.decode(new byte[]{});
	public static final String KEY_INTERVAL = XorDecoder.decode(new byte[]{});
	public static final String KEY_STEP = XorDecoder.decode(new byte[]{});
	public static final String KEY_COUNT = XorDecoder.decode(new byte[]{});
	public static final String KEY_ENABLED = XorDecoder.decode(new byte[]{});
	public static final String KEY_CODE = XorDecoder.decode(new byte[]{});
	public static final String KEY_PRIORITY = XorDecoder.decode(new byte[]{});
	public static final String KEY_VEHICLE = XorDecoder.decode(new byte[] {});
	
	/**
	 * The interval is read once, at class load, and getRefreshInterval returns it.
	 */
	private static final int REFRESH_INTERVAL_SEC = 
			AppUtils.getIntProperty("smart-refresh-interval-sec", 10, 100, 30);
    private List<ListItem> items;
    @SuppressWarnings("unused")
	private Integer routeId;

    public SmartRefreshTask(Integer routeId)
    {
        this.routeId = routeId;
        // The route id is sent under the key returned by getUserId(), and the client id goes with
        // it.
        ParamBuilder params = new ParamBuilder();
        params.put(getUserId(), Integer.toString(routeId))
            .put("", MainApplication.getClientId());
        // Constructing the task sends the request; there is no separate start call.
        execute(params.build());
    }

	@Override
	protected JSONObject parseResponse(String response) throws JSONException
	{
		return new JSONObject(response);
	}

    public static class Item implements ListItem
    {
        /**
         * One formatter is shared by every Item and used by the JSON constructor.
         */
        @SuppressLint("SimpleDateFormat")
        private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("");
        
        private Integer index;
        private String name;
        private Integer seqNo;
        private String direction;
        private Date time;
        private boolean active;
        private Integer interval;
        private int count;
        private int step;
        private boolean enabled;
        private String code;
        private Integer priority;
        private int rank;
		private VehicleType vehicleType;

        /**
         * Fills fixed sample values; seqNo and priority copy the index, 1.
         */
        public Item()
        {
            index = 1;
            name = "";
            seqNo = index;
            direction = "From - to";
            time = new Date();
            active = false;
            interval = 2;
            count = 5;
            step = 1;
            enabled = true;
            code = "1.megallo";
            priority = seqNo;
            rank = 0;
            vehicleType = VehicleType.Bus;
        }
        
        /**
         * Every key except the vehicle key is required: a missing key throws JSONException, and a
         * time the formatter cannot read throws ParseException. active and enabled are true for
         * any non-zero value, a missing vehicle defaults to Bus, and rank always starts at 0.
         */
        public Item(Integer index, JSONObject jRec) throws ParseException, JSONException
        {
        	this.index = index;
        	name = jRec.getString(KEY_NAME);
        	seqNo = jRec.getInt(KEY_SEQ);
        	direction = jRec.getString(KEY_DIRECTION);
        	time = DATE_FORMAT.parse(jRec.getString(KEY_TIME));
        	active = jRec.getInt(KEY_ACTIVE) != 0;
        	interval = jRec.getInt(KEY_INTERVAL);
        	count = jRec.getInt(KEY_COUNT);
        	step = jRec.getInt(KEY_STEP);
        	enabled = jRec.getInt(KEY_ENABLED) != 0;
        	code = jRec.getString(KEY_CODE);
        	priority = jRec.getInt(KEY_PRIORITY);
        	vehicleType = jRec.has(KEY_VEHICLE) 
        			? VehicleType.fromCode(jRec.getInt(KEY_VEHICLE))
        			: VehicleType.Bus;
        	rank = 0;
        }

		/**
		 * The ListItem getters rename fields: getSourceId gives priority, getGroupKey gives
		 * interval, getId gives index, getDelay gives count, getName gives direction and getInfo
		 * gives the vehicle type.
		 */
		@Override
		public Integer getSourceId()
		{
			return priority;
		}

		@Override
		public Integer getGroupKey()
		{
			return interval;
		}

		@Override
		public Integer getId()
		{
			return index;
		}

		@Override
		public String getTitle()
		{
			return name;
		}
		
		/**
		 * Compares every field of the class, including rank and time. Two nulls count as equal.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (obj == null)
			{
				return false;
			}
			// Comparing classes exactly means a subclass instance never equals an Item.
			if (getClass() != obj.getClass())
			{
				return false;
			}
			Item other = (Item) obj;
			if (time == null)
			{
				if (other.time != null)
				{
					return false;
				}
			}
			else if (!time.equals(other.time))
			{
				return false;
			}
			if (count != other.count)
			{
				return false;
			}
			if (step != other.step)
			{
				return false;
			}
			if (interval == null)
			{
				if (other.interval != null)
				{
					return false;
				}
			}
			else if (!interval.equals(other.interval))
			{
				return false;
			}
			if (index == null)
			{
				if (other.index != null)
				{
					return false;
				}
			}
			else if (!index.equals(other.index))
			{
				return false;
			}
			if (enabled != other.enabled)
			{
				return false;
			}
			if (name == null)
			{
				if (other.name != null)
				{
					return false;
				}
			}
			else if (!name.equals(other.name))
			{
				return false;
			}
			if (active != other.active)
			{
				return false;
			}
			if (rank != other.rank)
			{
				return false;
			}
			if (seqNo == null)
			{
				if (other.seqNo != null)
				{
					return false;
				}
			}
			else if (!seqNo.equals(other.seqNo))
			{
				return false;
			}
			if (direction == null)
			{
				if (other.direction != null)
				{
					return false;
				}
			}
			else if (!direction.equals(other.direction))
			{
				return false;
			}
			if (priority == null)
			{
				if (other.priority != null)
				{
					return false;
				}
			}
			else if (!priority.equals(other.priority))
			{
				return false;
			}
			if (code == null)
			{
				if (other.code != null)
				{
					return false;
				}
			}
			else if (!code.equals(other.code))
			{
				return false;
			}
			// The vehicle types are enum constants, so they are compared by identity.
			return vehicleType == other.vehicleType;
		}

		@Override
		public int getDelay()
		{
			return count;
		}

		@Override
		public int hashCode()
		{
			// Folds the same fields as equals, in the same order, with a multiplier of 31.
			// Booleans map to 1231 or 1237, so objects that are equal always hash alike.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((time == null) ? 0 : time.hashCode());
			result = prime * result + count;
			result = prime * result + step;
			result = prime * result + ((interval == null) ? 0 : interval.hashCode());
			result = prime * result + ((index == null) ? 0 : index.hashCode());
			result = prime * result + (enabled ? 1231 : 1237);
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			result = prime * result + (active ? 1231 : 1237);
			result = prime * result + rank;
			result = prime * result + ((seqNo == null) ? 0 : seqNo.hashCode());
			result = prime * result + ((direction == null) ? 0 : direction.hashCode());
			result = prime * result + ((priority == null) ? 0 : priority.hashCode());
			result = prime * result + ((code == null) ? 0 : code.hashCode());
			result = prime * result + ((vehicleType == null) ? 0 : vehicleType.hashCode());
			return result;
		}

    	@Override
    	public Date getTimestamp()
    	{
    		return time;
    	}

		@Override
		public VehicleType getInfo()
		{
			return vehicleType;
		}

		@Override
		public String getName()
		{
			return direction;
		}
    }

	public static int getRefreshInterval()
	{
		return REFRESH_INTERVAL_SEC;
	}
	
	@Override
	protected void onPostExecute(JSONObject result)
	{
		// A null result leaves an empty list rather than null.
		if (result == null)
		{
			items = new ArrayList<>();
			return;
		}
		
		// If an element fails to parse, items keeps the elements added before it. If the array
		// itself is missing, items keeps its earlier value.
		try
		{
			JSONArray jItems = result.getJSONArray(KEY_ARRAY);
			items = new ArrayList<>(jItems.length());
			for (int i = 0; i < jItems.length(); i++)
			{
				// Indexes here start at 0, while the default constructor uses 1.
				items.add(new Item(i, jItems.getJSONObject(i)));
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, String.format("Smart error:%s", e));
		}
	}

	public List<ListItem> getItems()
	{
		return items;
	}
}
