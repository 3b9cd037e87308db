package com.galnorix.bold.subscriptions;

import com.galnorix.bold.data.Constants.NotifyType;

import java.util.ArrayList;

/**
 * List of Notify entries, with at most one per id when filled through setNotifier or
 * buildFromString.
 */
public class NotifyList extends ArrayList<Notify>{

    private static final long serialVersionUID = -7638592066057523862L;

    /**
	 * Returns true if a notify object exists for the given id
	 * @param id
	 * @return
	 */
	public Boolean hasId(int id) {
		for (Notify n : this) {
			if (n.getId() == id)
				return true;
		}
		return false;
	}
	
	
	/**
	 * Gets the notifyobject with the given id
	 * @param id
	 * @return
	 */
	public Notify getById(int id) {
		for (Notify n : this) {
			if (n.getId() == id)
				return n;
		}
		return null;
	}
	
	
	/**
	 * Removes the notify object with the given id
	 * @param id
	 */
	public Boolean removeById(int id) {
		for (Notify n : this) {
			if (n.getId() == id) {
				// Returning right after remove leaves the loop before the iterator can throw
				// ConcurrentModificationException.
				return this.remove(n);
			}
		}
		return false;
	}
	
	/**
	 * Sets notifier on appropriate type. Removes notifier if all accesspoints are false. 
	 * @param id
	 * @param type
     * @param notify
	 */
	public void setNotifier(int id, SubscriptionType type, boolean notify) {

        Notify notifier = getById(id);
		NotifyType nT = getNotificationType(type);
		
		if (notifier == null) {
			// A new entry gets only the flag for the mapped type; the other two are false. Turning
			// a flag off for an id without an entry adds none.
			if (notify) {
				add(new Notify(id, nT == NotifyType.Result, nT == NotifyType.Live, nT == NotifyType.News));
			}
		}
		else {
			switch (nT) {
				case Live:
					notifier.setLive(notify);
					break;
				case Result:
					notifier.setResult(notify);
					break;
				case News:
					notifier.setNews(notify);
					break;
				default: break;
			}
			// Once all three flags are false the entry is removed.
			if (!notifier.getResult() && !notifier.getLive() && !notifier.getNews()) {
				removeById(id);
			}
		}
		
	}

    /**
     * Returns a notifytype given a subscriptiontype
     * @param type
     * @return
     */
    private NotifyType getNotificationType(SubscriptionType type) {
        // team_result and match_result fall through to Result.
        NotifyType notifyType = NotifyType.Result;
        if (type == SubscriptionType.match_details || type == SubscriptionType.team_details)
            notifyType = NotifyType.Live;
        else if (type == SubscriptionType.news)
            notifyType = NotifyType.News;
        return notifyType;
    }

    public String convertToString() {
		String result = "";
		for (Notify n : this) {
            // Each entry becomes "id,result,live,news;", for example "12,true,false,true;".
            result += n.getId() + "," + n.getResult() + "," + n.getLive() + "," + n.getNews() + ";";
        }
		return result;
	}
	
	public void buildFromString(String notifyString) {
        // An empty string splits into one empty field, so nothing is added.
        String[] notifiers = notifyString.split(";");
        for (String s : notifiers) {
            String[] notify = s.split(",");
            // Only entries with exactly four fields are read, in the order id, result, live, news,
            // as convertToString writes them.
            if (notify.length == 4) {
                int id = Integer.parseInt(notify[0]);
                // Ids that are already present or not positive are skipped.
                if (!hasId(id) && id > 0) {
                    this.add(new Notify(id, Boolean.parseBoolean(notify[1]), Boolean.parseBoolean(notify[2]), Boolean.parseBoolean(notify[3])));
                }
            }
        }
	}

}
