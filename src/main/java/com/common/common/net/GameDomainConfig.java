/*
 * Loads a domain configuration from the bundled asset game-domain-config.json into per-game string
 * maps, then applies an optional fallback host pair cached in shared preferences. getInstance
 * builds the single instance lazily, and its constructor parses the asset before reading the
 * cache. Lookup methods build a suffixed key such as a biz id plus "_domain" and read it from the
 * maps. Domain values then pass through resolveDomain, which swaps the registrable domain for the
 * cached game host when one is set. The map getters log failures and return an empty string
 * instead of throwing.
 */
package com.common.common.net;

import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.StringDecoder;
import com.common.common.utils.AppLog;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.BuglyHelper;

/**
 * Fields are filled during construction, but loadLocalCache is public, so a later call can
 * overwrite sdkHost and gameHost after the cached preference changes.
 */
public class GameDomainConfig {


    private static String LOG_TAG = "COM-NetHost";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile GameDomainConfig instance;
    private String group;
    private String gameHost;
    private String sdkHost;
    private String cdnDomain;
    /**
     * Outer keys are each game_key from the asset plus the fixed key "game_cdn"; inner keys are a
     * biz or cdn id followed by _domain, _domain_all, _accelerate or _ip.
     */
    private HashMap<String, Map<String, String>> gameConfigs;

    private List<String> rsaDomains;


    private static String decodedValue = StringDecoder.CryptoUtil.decrypt(new byte[]{-32, -21, -26, -31, -9, -16, -27, -32, -9, -9, -32, -27, -16,
            -9, -31, -26}, new byte[]{-124});

    /**
     * loadConfig catches its own exceptions, so the cached fallback hosts are still loaded even
     * when the asset fails to parse.
     */
    private GameDomainConfig(){

        try {
            loadConfig();
            loadLocalCache();
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("当前域名文件解析失败，请检查！！！");
        }
    }

    private void loadConfig() throws Exception {


        try {

            // readAssetText joins lines without separators and returns null on failure, in which
            // case building the JSONObject throws and the catch below handles it.
            String  resultStr = readAssetText("game-domain-config.json");


            JSONObject root = new JSONObject(resultStr);

            if(AppLog.isDebug()) {
                AppLog.logInfo(LOG_TAG, "当前数据为=\n" + root.toString(4));
            }

            // getString throws when group is missing, which aborts before gameConfigs is created,
            // so every map getter then returns "".
            group = root.getString("group");

            gameConfigs = new HashMap<>();

            //游戏配置分组
            JSONArray jsonArray = root.getJSONArray("game");
            for (int k = 0; k <  jsonArray.length(); k++) {

                HashMap<String ,String >  bizMap = new HashMap<>();
                JSONObject gameNode = jsonArray.getJSONObject(k);
                String gameKey = gameNode.getString("game_key");
                //domains
                JSONArray domainsArray = gameNode.getJSONArray("domains");
                parseBizEntries(domainsArray ,bizMap );
                // A repeated game_key replaces the earlier map.
                gameConfigs.put(gameKey , bizMap);
            }


            //cdn 域名配置分组
            Map<String , String> bizCdnMap = new HashMap();
            JSONArray cdnArrays = root.getJSONArray("game_cdn");
            for (int k = 0; k < cdnArrays.length(); k++) {
                JSONObject node = cdnArrays.getJSONObject(k);
                String cdnKey = node.getString("cdn_key");
                if(node.has("domain")) {
                    String domain = node.getString("domain");

                    // cdnDomain keeps the first CDN entry that has a domain, stored raw without
                    // passing through resolveDomain.
                    if (cdnDomain == null) {
                        cdnDomain = domain;
                    }

                    bizCdnMap.put(cdnKey + "_domain", domain);
                }
            }
            // Put after the game entries, so a game whose game_key is "game_cdn" is replaced by
            // the CDN map.
            gameConfigs.put("game_cdn", bizCdnMap);

            AppLog.logInfo(LOG_TAG , "CONFIG MAP = " + gameConfigs.toString());

        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.postCaughtException(new Throwable("Resolve urlseparate error" , e));
        }
    }



    /**
     * Expects an object like {"sdk": "...", "game": "..."}; sdk is read first, so a missing game
     * field leaves sdkHost updated and gameHost unchanged, and the exception is only printed.
     */
    private void parseHostJson(String json) {

        try {
            JSONObject root = new JSONObject(json);
            sdkHost = root.getString("sdk");
            gameHost = root.getString("game");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析 biz 节点，读取 biz、domain、rsa_support、accelerate、ip 字段
     * */
    private void parseBizEntries(JSONArray bizArray, Map<String , String> bizProcessMap) throws JSONException {

        for (int t = 0; t < bizArray.length(); t++) {
            // Each entry's full JSON text is stored under bizId_domain_all for getGameBizInfo, and
            // a repeated biz id overwrites the earlier values in this map.
            JSONObject bizNode = bizArray.getJSONObject(t);
            //业务Id
            String bizId = bizNode.getString("biz");

            //缓存完整的数据
            bizProcessMap.put(bizId+"_domain_all", bizNode.toString());
            String domain = "";

            //域名
            if(bizNode.has("domain")) {
                domain = bizNode.getString("domain");
                bizProcessMap.put(bizId+"_domain", domain);
            }

            //是否支持rsa加密
            if(bizNode.has("rsa_support")) {
                // optBoolean yields false for a false or unreadable value, leaving the list
                // untouched.
                if(bizNode.optBoolean("rsa_support")){
                    if(rsaDomains == null){
                        rsaDomains = new ArrayList<>();
                    }

                    rsaDomains.add(domain);
                }
            }

            //加速域名
            if(bizNode.has("accelerate")) {
                String bizDomain = bizNode.getString("accelerate");
                // Empty accelerate strings are skipped, whereas an ip value is stored even when
                // empty.
                if(!TextUtils.isEmpty(bizDomain)) {
                    bizProcessMap.put(bizId + "_accelerate", bizDomain);
                }
            }


            //ip
            if(bizNode.has("ip")) {
                String whiteIp = bizNode.getString("ip");
                bizProcessMap.put(bizId+"_ip", whiteIp);
            }
        }
    }

    /**
     * sdk selects which cached host to use; with no cached host, the url comes back unchanged.
     */
    private String resolveDomain(String url , boolean sdk)  {

        if (sdk) {
            if (!TextUtils.isEmpty(sdkHost)) {
                String result = replaceTopDomain(url ,sdkHost );
                return  result ;
            }
        } else {
            if (!TextUtils.isEmpty(gameHost)) {
                String result = replaceTopDomain(url ,gameHost);
                return  result ;
            }
        }
        return url;
    }


    private String replaceTopDomain(String url,  String returnDomainNo) {

        try {

            URL homeUrl = new URL(url);
            String host = homeUrl.getHost();

            //待替换的顶级域名
            String originalDomain = "";

            // com.cn is tested first because it also ends with "cn", which would otherwise match
            // and make "com" the label to replace.
            if(host.endsWith("com.cn")){
                originalDomain = "com.cn";
            }else {
                String[] checkDomain = new String[]{"com", "cn", "pw", "net"};

                for (String s : checkDomain) {
                    // The first suffix in array order wins.
                    if (host.endsWith(s)) {
                        originalDomain = s;
                        break;
                    }
                }
            }

            if(TextUtils.isEmpty(originalDomain)){
                AppLog.logWarn(LOG_TAG, "注意，未找到对应的顶级域名");
            }else{
                 //继续找子域名
                String hostPrefix = host.endsWith("." + originalDomain)
                        ? host.substring(0, host.length() - originalDomain.length() - 1) : host;
                List<String> arrays = Arrays.asList(hostPrefix.split("\\."));
                if(arrays.size()>0) {
                    String subDomain = arrays.get(arrays.size() - 1);
                    // String.replace swaps every occurrence anywhere in the url text, not only
                    // within the host.
                    url = url.replace(subDomain + "." + originalDomain, returnDomainNo);
                }
            }

        } catch (MalformedURLException e) {
            // An unparsable url is logged and returned unchanged.
            e.printStackTrace();
        }

        return url;
    }


    public static GameDomainConfig getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized (GameDomainConfig.class) {
                if (instance == null) {
                    instance = new GameDomainConfig();
                }
            }
        }
        return instance;
    }


    /**
     * Returns the raw first CDN domain, or null when no CDN entry had a domain or parsing stopped
     * earlier.
     */
    public String getCdnDomain() {
        return cdnDomain;
    }


    /**
     * Reads with the platform default charset, drops line breaks while joining, closes both
     * readers in finally, and returns null on any failure.
     */
    public String readAssetText(String fileName) {

        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(AppContext.getApplication().getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";

            while ((line = bufReader.readLine()) != null)
                result += line;

            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * 读取本地缓存的灾备host配置
     * */
    public void loadLocalCache() {
        // An empty default means no fallback; when the preference is empty, previously loaded
        // hosts are kept rather than cleared.
        String diseaseHost = SharedPreferencesUtil.getInstance().getString(AppContext.getApplication() , "APP_DISEASE_CONFIG_HOST" , "");
        if(!TextUtils.isEmpty(diseaseHost)) {
            AppLog.logInfo(LOG_TAG, "当前加载的本地配置灾备host为= " + diseaseHost);
            parseHostJson(diseaseHost);
        }else {
            AppLog.logInfo(LOG_TAG, "当前本地未找到灾备配置");
        }
    }

    public String getGroup() {
        // group is null only when loadConfig failed before reading it.
        return group == null ? "" : group;
    }


    public String getGameBizIp(String gameKey , String bizId){

        if(gameConfigs == null )
            return "";


        try {
            // An unknown gameKey yields a null map, so containsKey throws; the catch logs a
            // warning and "" is returned.
            Map bizMapObj = gameConfigs.get(gameKey);
            String key = bizId + "_ip";
            if(bizMapObj.containsKey(key)) {
                // IP values are returned as stored, without resolveDomain.
                String ip = (String) bizMapObj.get(key);
                AppLog.logInfo(LOG_TAG, String.format("当前通过接口getGameBizIp 获取的值为 GAMEKEY = %s, BIZID = %s,VALUE = %s", gameKey, bizId, ip));
                return ip;
            }else{
                AppLog.logInfo(LOG_TAG,  "gameKey bizId 不存在，请检查 gameKey_bizId = " + gameKey + "_" + bizId);
                return "" ;
            }

        }catch (Exception e) {
            e.printStackTrace();
            AppLog.logWarn(LOG_TAG, "获取 bizId 报错");
        }
        return "";
    }


    public String getGameBizDomain(String gameKey , String bizId){

        if(gameConfigs == null )
            return "";

        try {
            Map bizDomainMap = gameConfigs.get(gameKey);
            String key = bizId+"_domain";
            if(bizDomainMap.containsKey(key)) {
                // Biz domains are resolved against the game host, not the sdk host.
                String domain = resolveDomain((String) bizDomainMap.get(key), false);
                AppLog.logInfo(LOG_TAG, String.format("当前通过接口getGameBizDomain 获取的值为 GAMEKEY = %s, BIZID = %s,VALUE = %s", gameKey, bizId, domain));
                return domain;
            }else{
                AppLog.logInfo(LOG_TAG,  "bizId 不存在，请检查 bizId");
                return "" ;
            }

        }catch (Exception e) {
            e.printStackTrace();
            AppLog.logWarn(LOG_TAG, "获取 bizId 报错");
        }
        return "";
    }


    public String getGameCdnDomain(String cdnKey){

        if(gameConfigs == null )
            return "";

        try {
            // If parsing stopped after gameConfigs was created but before game_cdn was added, this
            // map is null and the catch below returns "".
            Map bizDomainMap = gameConfigs.get("game_cdn");
            String key = cdnKey + "_domain";
            if(bizDomainMap.containsKey(key)) {
                // CDN domains are also resolved against the game host.
                String domain = resolveDomain((String) bizDomainMap.get(key), false);
                AppLog.logInfo(LOG_TAG, String.format("getGameCDNDomain 获取的值为 = %s", domain));
                return domain;
            }else{
                AppLog.logInfo(LOG_TAG,  "bizId 不存在，请检查 bizId");
                return "" ;
            }

        }catch (Exception e) {
            e.printStackTrace();
            AppLog.logWarn(LOG_TAG, "获取 bizId 报错");
        }

        return "";
    }


    public String getGameBizInfo(String gameKey, String bizId) {
        if (gameConfigs == null)
            return "";

        try {
            Map bizDomainMap = gameConfigs.get(gameKey);
            String key = bizId + "_domain_all";
            // Returns the entry's whole JSON text, which callers must parse themselves; a missing
            // key also falls through to "".
            if (bizDomainMap.containsKey(key)) {
                String domainJson = (String) bizDomainMap.get(key);
                AppLog.logInfo(LOG_TAG, String.format("当前通过接口getGameBizInfo 获取的值为 GAMEKEY = %s, BIZID = %s,VALUE = %s", gameKey, bizId, domainJson));
                return domainJson;
            } else {
                AppLog.logInfo(LOG_TAG, "bizId 不存在，请检查 bizId");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logWarn(LOG_TAG, "获取 bizId 报错");
        }

        return "";

    }

}
