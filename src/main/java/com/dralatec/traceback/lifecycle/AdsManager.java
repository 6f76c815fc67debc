/*
 * Coordinates ad units for a host app: the constructor builds the agent and an event handler that
 * answers one event id with the cached JSON, start() schedules a one-time StartTask, and later
 * steps load networks, query their sources and register loaders. The work is handed to
 * TaskExecutor or posted to the agent's connector handler as task objects that get this manager
 * back, so collections are shared through synchronized getters. stop() detaches the listeners and
 * posts unit shutdown before shutting the agent down. Strings for logs and JSON keys are rebuilt
 * from char tables by XOR at the point of use.
 */
package com.dralatec.traceback.lifecycle;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.ConnectorStatusListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecAdsCustomData;
import com.dralatec.traceback.DralatecTraceback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdsManager {

    // Encoded string table and key used by decrypt()
    private static final char[] ENCRYPTED_CHARS = {};
    private static final long KEY = -6615013947860545611L;

// properties

    DralatecAdsCustomData customData;

    /**
     * Set once by the first start(); it is never cleared, so a manager is not restarted.
     */
    private boolean started = false;
    private List<AdUnit> adUnits = new ArrayList<AdUnit>();
    private List<AdSource> adSources = new ArrayList<>();
    private Map<String, JSONObject> jsonCache = new HashMap<String, JSONObject>();
    private Map<String, String> adStrings = new HashMap<>();

    /**
     * Keyed by network, and insertion order is kept; loadAdUnit replaces any earlier loader for
     * the same network.
     */
    private Map<String, AdLoader> loaders = new LinkedHashMap<String, AdLoader>();
    private boolean enabled = true;

    /**
     * These getters hand out the live collection rather than a copy, so callers that loop while
     * other tasks may change it iterate over a snapshot.
     */
    synchronized Map<String, JSONObject> getJsonCache() {
        return jsonCache;
    }

    synchronized List<AdUnit> getAdUnits() {
        return adUnits;
    }

    synchronized List<AdSource> getAdSources() {
        return adSources;
    }

    DataStore store = new DataStore();
    AppSettings settings = AppSettings.getInstance();
    List<String> pendingIds = new ArrayList<>();

    /**
     * Read only by mapIds, which turns ids into their mapped values.
     */
    Map<String, String> idMap = new HashMap<>();

    IAgent agent;

    ConnectorStatusListener connectorListener;

    // Constructor to initialize the Ads class
    public AdsManager(Context context, AdConfig adConfig, AdOptions adOptions, boolean enabled) {
        // The agent must exist before the next line, because getAdEventSender() delegates to it.
        this.agent = new AdAgent(context, adConfig, adOptions);
        getAdEventSender().setEventHandler(new AdEventHandler() {
            // Encoded string table and key used by decryptEvent()
            private final char[] eventChars = {};
            private final long eventKey = -4628271314243796794L;

            private String decryptEvent(int offset, int length, char mask) {
                char[] chars = new char[length];
                for (int index = 0; index < length; index++) {
                    // Each output char is table char XOR (index * key) XOR mask, cut to 16 bits by
                    // the cast; at index 0 the key term is zero, so the first char is just table
                    // char XOR mask.
                    chars[index] = (char) (eventChars[offset + index] ^ index * eventKey ^ mask);
                }
                return new String(chars);
            }

            @Override
            public JSONObject onEvent(String id, JSONObject data) {
                // Any other event id yields null.
                if (id.equals(decryptEvent(0, 8, '\u8c16').intern()))
                    return toJsonCache();
                else
                    return null;
            }
        });
        this.enabled = enabled;
    }

    synchronized Map<String, AdLoader> getLoaders() {
        return loaders;
    }

    synchronized Map<String, String> getAdStrings() {
        return adStrings;
    }

    /**
     * The check and the set of started happen under this lock, so two racing calls schedule only
     * one StartTask. started turns true as soon as the task is queued, so a second call during
     * startup just runs its callback.
     */
    public synchronized void start(Context context, final Runnable runnable) {
        if (!started) {

            LogUtils.ExtLogInfo(decrypt(91, 16, '\u29dc').intern(), decrypt(107, 48, '\u53ba').intern());
            TaskExecutor.executeNow(new StartTask(this, context, runnable));

            started = true;

        } else {
            // Already started, only run the callback.
            TaskExecutor.executeNow(new SafeRunnable(){
                @Override
                public void safeRun() {
                    runnable.run();
                }
            });
        }
    }

    public void setCustomData(DralatecAdsCustomData data) {
        customData = data;
    }

    // utility properties

    public AdEventSender getAdEventSender() {
        return agent.getAdEventSender();
    }

    /**
     * Converts the jsonCache into JSONObject.
     * @return returns the converted JasonCache.
     */
    public JSONObject toJsonCache() {
        // The result nests the cached entries under a single key: {key: {id: json, ...}}.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonCacheObject = new JSONObject();
        try {
            // The key set is copied so changes to jsonCache from other tasks cannot break the
            // loop; an id removed meanwhile gives null, which org.json treats as removing that
            // key.
            for (String id : new HashSet<String>(getJsonCache().keySet())) {
                jsonCacheObject.put(id, getJsonCache().get(id));
            }
            jsonObject.put(decrypt(0, 4, '\0').intern(), jsonCacheObject);
        } catch (JSONException e) {
            // On failure the log is written and the partly filled object is still returned.
            LogUtils.LogError(decrypt(4, 23, '\u289a').intern(), decrypt(27, 31, '\u2508').intern(), e);
        }
        return jsonObject;
    }

    public void addAdListener(AdListener adListener) {
        agent.getAdEventSender().addListener(adListener);
    }

    public void setConnectorStatusListener(ConnectorStatusListener connectorListener) {
        this.connectorListener = connectorListener;
    }

    /**
     * Listeners and custom data are dropped at once, while unit shutdown is queued on the
     * connector handler ahead of agent.shutdown().
     */
    public synchronized void stop() {
        connectorListener = null;
        customData = null;
        agent.getConnectorHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                // Iterating a copy lets the list be cleared right after every unit is shut down;
                // once adUnits is null, getAdUnits() returns null.
                for (AdUnit unit : new ArrayList<>(getAdUnits())) {
                    unit.shutdown();
                }
                getAdUnits().clear();
                adUnits = null;
            }
        });
        agent.shutdown();
    }

    /**
     * Same shape as toJsonCache, built from adStrings under a different top-level key.
     */
    public JSONObject toJsonStrings() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonStringsObject = new JSONObject();
        try {
            for (String id : new HashSet<String>(getAdStrings().keySet())) {
                jsonStringsObject.put(id, getAdStrings().get(id));
            }
            jsonObject.put(decrypt(58, 4, '\0').intern(), jsonStringsObject);
        } catch (JSONException e) {
            LogUtils.LogError(decrypt(4, 23, '\u289a').intern(), decrypt(62, 29, '\0').intern(), e);
        }
        return jsonObject;
    }

    void executeSourceTask(Context context, List ids, String network, String version, AdSource source, String requestId, String result) {
        // Runs asynchronously; the arguments are passed on to SourceLoadTask in a different order.
        TaskExecutor.executeAsync(new SourceLoadTask(this, requestId, source, network, result, context, ids, version));
    }

    // Shuts down and removes every ad unit whose id is in the given list.
    void removeAdUnits(List<String> ids) {
        // Matches are gathered first so the list is not changed while it is being scanned.
        List<AdUnit> removed = new ArrayList<>();
        for (AdUnit unit : new ArrayList<>(getAdUnits())) {
            if (ids.contains(unit.getId())) {
                removed.add(unit);
            }
        }
        for (AdUnit unit : removed) {
            LogUtils.LogDebug(decrypt(4, 23, '\u289a').intern(),
                    new StringBuilder().append(decrypt(228, 10, '\0').intern()).append(unit.getName())
                    .append(decrypt(238, 10, '\u4e84').intern()).toString());
            // Teardown of the unit is posted to the connector handler, but its removal from the
            // list happens at once on this thread.
            agent.getConnectorHandler().post(new RemoveAdUnitTask(this, unit));
            getAdUnits().remove(unit);
        }
    }

    // Maps each id through idMap, skipping ids without an entry.
    List<String> mapIds(List<String> ids) {
        // Order and duplicates are kept: ids [a, b, a] with idMap {a=x} give [x, x].
        List<String> mapped = new ArrayList<>();
        for (String id : ids) {
            String value = idMap.get(id);
            if (value != null) {
                mapped.add(value);
            }
        }
        return mapped;
    }

    static JSONObject toJson(AdUnit adUnit) {
        JSONObject jsonObject = new JSONObject();
        try {
            String version = adUnit.getVersion();
            // Custom units report their version under CUSTOM_VERSION, all others under VERSION;
            // status is added either way.
            if (!(adUnit instanceof CustomAdUnit)) {
                jsonObject.put(JsonKeys.VERSION, version);
            } else {
                jsonObject.put(JsonKeys.CUSTOM_VERSION, version);
            }
            jsonObject.put(JsonKeys.STATUS, adUnit.getStatus());
        } catch (JSONException e) {
            LogUtils.LogError(decrypt(4, 23, '\u289a').intern(), decrypt(179, 37, '\0').intern(), e);
        }
        return jsonObject;
    }

    // True for the special marker value, otherwise only if version lies within the unit's min/max range.
    static boolean isVersionSupported(AdUnit adUnit, String version) {
        // The marker is compared with equals on the built string, so a null version falls through
        // to the isEmpty check and is rejected. Both bounds are inclusive: a version equal to the
        // minimum compares to 0 and passes.
        if (!decrypt(216, 7, '\0').intern().equals(version)) {
            if (TextUtils.isEmpty(version) || Versions.compare(version, adUnit.getMinVersion()) < 0) {
                return false;
            }
            if (Versions.compare(version, adUnit.getMaxVersion()) > 0) {
                return false;
            }
        }
        return true;
    }

    void loadAdUnit(AdUnit adUnit, String network, List ids, Context context, String version) {
        // The loader is registered before its task runs, so the task can find it under the network
        // key.
        AdLoader loader = new AdLoader(adUnit, connectorListener);
        getLoaders().put(network, loader);
        TaskExecutor.executeNow(new AdLoaderTask(this, adUnit, network, loader, ids, context, version));
    }

    // Requests every configured source of the network; each request gets a timeout task after 2 seconds.
    boolean requestSources(Context context, List ids, String network, String version) {
        // Returns true only if at least one source had a config entry and was requested.
        if (!SourceRegistry.hasSources(network)) {
            return false;
        }
        boolean requested = false;
        for (AdSource source : SourceRegistry.getSources(network)) {
            SourceConfig.Entry entry = source.getConfigEntry();
            if (entry != null) {
                String requestId = agent.requestSource(entry, new SourceCallback(this, context, ids, network, version, source));
                // A timeout task is scheduled 2000 ms after each request, carrying that request's
                // id.
                TaskExecutor.executeDelayed((Runnable) new SourceTimeoutTask(this, context, ids, network, version, source, requestId), 2000L);
                requested = true;
            }
        }
        return requested;
    }

    static String decrypt(int offset, int length, char mask) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Works like decryptEvent but over the class-level table and key.
            chars[index] = (char) (ENCRYPTED_CHARS[offset + index] ^ index * KEY ^ mask);
        }
        return new String(chars);
    }

    // Loads the ad unit class of each network, then runs onComplete.
    void loadAdUnits(Context context, List ids, List<String> networks, Runnable onComplete) {
        // The class name is joined as DralatecTraceback's package name, a built piece, the
        // lower-cased network, another built piece, then the network as given; each network gets
        // its own async load task.
        for (String network : new ArrayList<>(networks)) {
            String className = new StringBuilder().append(DralatecTraceback.class.getPackage().getName())
                    .append(decrypt(155, 14, '\0').intern()).append(network.toLowerCase()).append(decrypt(169, 10, '\0').intern())
                    .append(network).toString();
            TaskExecutor.executeAsync(new AdUnitLoadTask(this, className, context, ids, network));
        }
        // Submitted after all load tasks have been queued.
        TaskExecutor.executeAsync(new CompletionTask(this, onComplete));
    }

    static void noop() {
    }

    /**
     * Returns true in every case.
     */
    static boolean isAllowed() {
        return true;
    }
}
