/*
 * Keeps the live-TV catalogue as a map from menu id to channel list, together with the ordered
 * menu id list, an id-to-title map and a list of ChannelType entries, all built from a parsed
 * TvList. Callers get the single instance through instance(), which also prepares the player
 * interface and the cxOnline object. Then loadDataLocal or loadDataNet parses the list file and
 * calls initLiveData, which adds the favourites, shop, DIY and recommendation menus and hands the
 * channels out through matchChannelToMenu. Navigation passes one int per position: the menu index
 * sits above the low 12 bits and the channel index in them, so the compress, decode, step and
 * choose methods hand that value to each other. Favourites and the last played channel go through
 * LiveDataHelper, recommended apps come from an XML file, and EPG data is cached per pid.
 */
package com.privinor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.android.chenxin.cxOnline;
import com.android.jtsysex.net.TNet;
import com.privinor.application.MyApp;
import com.privinor.bean.Channel;
import com.privinor.bean.ChannelType;
import com.privinor.bean.EpgInfo;
import com.privinor.bean.EpgItemInfo;
import com.privinor.bean.LastChannel;
import com.privinor.bean.RecomAppInfo;
import com.privinor.bean.RecomApps;
import com.privinor.bean.Source;
import com.privinor.bean.TvList;
import com.privinor.db.LiveDataHelper;
import com.privinor.interfaces.TimestampListener;
import com.privinor.livetv.R;
import com.privinor.parser.XmlParserManager;
import com.privinor.util.COM;
import com.privinor.util.ConstantUtil;
import com.privinor.util.FileUtil;
import com.privinor.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 负责频道和菜单数据的管理，加载、查找、获取、还有退出时的释放
 *
 */
@SuppressLint({"UseSparseArrays", "SdCardPath"})
public final class ChannelManager {

    public final static int DIY_MENU_INDEX = 999;

    // Menu index of the favourites list. initLiveData inserts FAVORITE_T_ID at position 0 of
    // menuIds, and isFavEmpty and getChannel rely on that.
    public final static int FAV_MENU_INDEX = 0;
    // Step values for stepChannel and stepChannelList; they are added to the current index.
    public static final int STEP_ADD = 1;
    public static final int STEP_LESSEN = -1;

    public static final String LAST_LIVE_TV_ACTION = "com.privinor.livetv_LAST_URL";
    public static final String APP_COME_FROM = "app_come_from";

    // Keyed by menu id, not by menu index; getListByIndex turns an index into an id through
    // menuIds. initLiveData replaces the whole map.
    private HashMap<Integer, ArrayList<Channel>> manager = new HashMap<Integer, ArrayList<Channel>>();
    private RecomApps allRecomApps;//所有类型的推荐App
    private HashMap<Integer, String> menuMap;
    // The order of this list defines the menu indexes stored in compressed positions.
    private ArrayList<Integer> menuIds;
    private ArrayList<ChannelType> types;
    // Maps entries of the live_tv_order_entries string array to menu ids; chooseChannelByFlag
    // reads it.
    private HashMap<String, Integer> order_value;
    // Set from the TvList in initLiveData, pushed into the player and used by getSource to build
    // play URLs.
    private String tv_server = "";
    private String tvSrc = "";
    // EPG cache keyed by channel pid. Entries are only added here, never expired.
    private HashMap<String, EpgInfo> epgMap = new HashMap<String, EpgInfo>();
    // Created lazily under SYNC_LOCK in instance(); destory clears it without taking the lock.
    private static ChannelManager INSTANCE;
    private final static Object SYNC_LOCK = new Object();
    private static cxOnline m_online;
    // Replaced on every instance() call, before the lock is taken.
    private static COM m_com = null;// 播放器接口

    // Loaded from string resources by instance() and used by syncEpgByTime to prefix the programme
    // lines.
    public static String nowPlayTitle;
    public static String nextPlayTitle;
    public static String noDataShow;
    private static String ignoreTitle;// 忽略智能后台的推荐列表是否显示

    private ChannelManager() {
    }

    // Returns the singleton and creates it on first use. Each call refreshes m_com from the given
    // context. While m_online is null, it reads the stored app channel string, saving and using a
    // default when it is empty, then builds cxOnline with it.
    public static ChannelManager instance(Context mContext) {
        m_com = COM.GetInstand(mContext);// 初始化dtv
        synchronized (SYNC_LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new ChannelManager();
            }
            if (m_online == null) {

                String channelStr = FileUtil.getAppChannel(mContext);
                if (TextUtils.isEmpty(channelStr)) {
                    String defalt_channel = "DANGBEI";
                    FileUtil.saveAppChannel(mContext, defalt_channel);// 设置默认渠道号
                    channelStr = defalt_channel;
                }

                m_online = new cxOnline(MyApp.getAppInstance(), 17, channelStr);
            }

            // The three EPG strings are reloaded only while nowPlayTitle or nextPlayTitle is
            // empty, so after the first load they keep their first values.
            if (TextUtils.isEmpty(nowPlayTitle) || TextUtils.isEmpty(nextPlayTitle)) {
                nowPlayTitle = mContext.getResources().getString(R.string.now_play_title);
                nextPlayTitle = mContext.getResources().getString(R.string.next_play_title);
                noDataShow = mContext.getResources().getString(R.string.epg_info_no_data);
            }

            // refreshRecomAppItem compares titles against ignoreTitle, so instance() must run
            // before that method.
            if (TextUtils.isEmpty(ignoreTitle)) {
                ignoreTitle = mContext.getResources().getString(R.string.ignore_title);
            }
            return INSTANCE;
        }
    }

    // Returns null until instance() has created the object.
    public static cxOnline GetCxOnline() {
        return m_online;
    }

    // Drops only the static reference. The next instance() call builds a new, empty manager, while
    // m_online and the static strings remain.
    public void destory() {
        INSTANCE = null;
    }

    /**
     * 寻找某个频道，if find return channel else return null
     *
     * @param ch
     * @param data
     * @return
     */
    public Channel FindChannel(String ch, Channel.FindData data) {
        // Searches every menu's list by exact title match. On a hit, data holds the menu id (not
        // its index) and the channel's position in that list. A channel can sit in several lists,
        // such as a server menu and favourites, so which menu is reported depends on HashMap
        // iteration order. On a miss the method returns null and data keeps the last menu visited.
        Iterator iter = manager.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            data.m_menu = (Integer) entry.getKey();
            ArrayList<Channel> chs = (ArrayList<Channel>) entry.getValue();
            // Reset for each menu, so m_index counts positions within the current list only.
            data.m_index = 0; // 定位频道/序
            for (Channel channel : chs) {
                if (channel.getTitle().equals(ch))
                    return channel;
                data.m_index++;
            }
        }
        return null;
    }

    public boolean isFavoriteMenu(int menu) {
        // menu is an index into menuIds, so an index outside the list throws
        // IndexOutOfBoundsException.
        return menuIds.get(menu) == ConstantUtil.FAVORITE_T_ID;
    }

    // Walks backwards so that removing an entry does not shift positions not yet visited. The
    // favourites and DIY menus are kept even when empty. Any other id is dropped from menuIds,
    // menuMap and types when it has no list or an empty list.
    private void removeEmptyMenu() {
        int size = menuIds.size();
        for (int x = size - 1; x >= 0; x--) {
            int id = menuIds.get(x);
            if (id == ConstantUtil.FAVORITE_T_ID || id == ConstantUtil.DIY_T_ID) {
                continue;
            }
            if (!manager.containsKey(id)) {
                // Integer.valueOf makes this call remove(Object) instead of remove(int index).
                menuIds.remove(Integer.valueOf(id));
                menuMap.remove(id);
                // Removes whichever element of types equals a new ChannelType built from the id.
                types.remove(new ChannelType(id));
            } else {
                // remove empty list and menu
                ArrayList<Channel> temp = manager.get(id);
                if (temp == null || temp.size() == 0) {
                    manager.remove(id);
                    menuIds.remove(Integer.valueOf(id));
                    menuMap.remove(id);
                    types.remove(new ChannelType(id));
                }
            }
        }
    }

    // Each channel is appended to the list of every menu id in its types array, creating the list
    // when absent. Lists are made for any parsed id, even one not in menuIds, and removeEmptyMenu
    // inspects only ids in menuIds. Favourite flags and stored play URLs come from the database
    // lookups done once before the loop.
    private void matchChannelToMenu(Context context, ArrayList<Channel> channelList) {
        ArrayList<String> favs = LiveDataHelper.instance().queryFavs();
        HashMap<String, String> playUrls = LiveDataHelper.instance().queryPlayUrls();
        for (Channel channel : channelList) {
            int size = channel.getTypes().length;

            for (int x = 0; x < size; x++) {
                // 判断是否是收藏频道
                if (favs.contains(channel.getTitle())) {
                    channel.setFav(true);
                }
                // 存储的播放地址更新到频道中
                if (playUrls.containsKey(channel.getTitle())) {
                    channel.setBsetSource(playUrls.get(channel.getTitle()));
                }
                // 配置文件中获取频道菜单ID
                int tvType = Integer.parseInt(channel.getTypes()[x]);
                if (manager.containsKey(tvType)) {
                    manager.get(tvType).add(channel);
                } else {
                    ArrayList<Channel> temp = new ArrayList<Channel>();
                    temp.add(channel);
                    manager.put(tvType, temp);
                }
            }

            // 遍历完所有的菜单，单独设置收藏频道ID
            checkFavorte(channel, true);
        }

        /**
         * add DiyList item
         */
        addDiyListItem(favs);

        // Runs last, after the DIY list exists, so the DIY menu is kept even if it is empty.
        removeEmptyMenu();
    }

    // Parses the recommendation XML at path into a fresh RecomApps. It returns false when the file
    // is missing or any exception occurs, and in that case it leaves allRecomApps null.
    public synchronized boolean refreshRecomAppItem(Context context, String path) {

        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        allRecomApps = new RecomApps();// 初始化
        InputStream is = null;
        try {
            RecomAppInfo info = null;
            XmlPullParser parser = Xml.newPullParser();
            is = new FileInputStream(path);
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName() is null for events other than tags, so nodeName is compared only in
                // the START_TAG and END_TAG branches.
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (nodeName.equals("header")) {

                            // The header's first attribute is a comma-separated list of "id-title"
                            // pairs. For example, "1-Games,2-Video" gives IDs [1,2], titles
                            // ["Games","Video"] and an empty list under ids 1 and 2.
                            String classTextValue = parser.getAttributeValue(0);
                            String[] classTexts = classTextValue.split(",");
                            String[] titles = new String[classTexts.length];
                            int[] IDs = new int[classTexts.length];
                            int index = 0;
                            ArrayList<RecomAppInfo> list;
                            HashMap<Integer, ArrayList<RecomAppInfo>> allDataList = new HashMap<Integer, ArrayList<RecomAppInfo>>();
                            for (String text : classTexts) {
                                if (!TextUtils.isEmpty(text)) {
                                    String[] thisValue = text.split("-");
                                    if (thisValue.length > 1) {
                                        IDs[index] = Integer.valueOf(thisValue[0]);
                                        titles[index] = thisValue[1];
                                        // A pair whose title contains ignoreTitle gets no list.
                                        // Its slot is cleared and index is not advanced, so the
                                        // next pair overwrites that slot; the arrays are sized to
                                        // the pair count, so unused trailing slots stay 0 or null.
                                        if (!titles[index].contains(ignoreTitle)) {
                                            list = new ArrayList<RecomAppInfo>();
                                            allDataList.put(IDs[index], list);
                                            index++;
                                        } else {
                                            IDs[index] = 0;
                                            titles[index] = null;
                                        }
                                    }
                                }

                            }

                            allRecomApps.setAllDataList(allDataList);
                            allRecomApps.setTitles(titles);
                            allRecomApps.setLineIDs(IDs);
                        } else
                            // 解析节点值
                            if (nodeName.equals("app")) {
                                info = new RecomAppInfo();
                            } else if (nodeName.equals("appinfo")) {
                                // Attributes are read by position: 0 id, 1 name, 2 version, 4
                                // package, 5 picture URL. Position 3 is not read.
                                info.setId(Integer.valueOf(parser.getAttributeValue(0)));
                                info.setAppName(parser.getAttributeValue(1));
                                info.setVersion(parser.getAttributeValue(2));
                                String packageName = parser.getAttributeValue(4);
                                info.setPackageName(packageName);
                                String picUrl = parser.getAttributeValue(5);
                                info.setPicUrl(picUrl);
                                // The installed flag is taken at parse time and is not updated
                                // here later.
                                info.setInstalled(FileUtil.isAppInstalled(context, packageName));
                            } else if (nodeName.equals("Down_URL")) {
                                info.setAppUrl(parser.getAttributeValue(0));

                            }

                        break;
                    case XmlPullParser.END_TAG:
                        if (nodeName.equals("app")) {
                            if (info != null) {
                                int id = info.getId();
                                // The app is added to the list for its id. If the header made no
                                // list for that id, get returns null, the resulting exception
                                // lands in the catch, and the whole parse fails with false.
                                allRecomApps.getAllDataList().get(id).add(info);
                            }
                        } else if (nodeName.equals("version")) {

                        }
                        break;
                }

                eventType = parser.next();
            }
            // The stream is closed here on success; the catch closes it on failure.
            if (is != null) {
                is.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        allRecomApps = null;
        return false;
    }

    /**
     * add DiyList when needed.
     */
    public boolean addDiyListItem(ArrayList<String> favs) {
        boolean isHaveItem = false;
        int diy_id = ConstantUtil.DIY_T_ID;
        ArrayList<Channel> diyChannelList = XmlParserManager.readDiyList();

        if (diyChannelList != null) {
            int num = 1;
            for (Channel c : diyChannelList) {
                // num advances only when a channel is actually added, so a skipped duplicate's
                // number is given again to the next channel. Three distinct channels get D1, D2,
                // D3.
                c.setNum("D" + num);// 频道编号
                if (manager.containsKey(diy_id)) {
                    ArrayList<Channel> diyList = manager.get(diy_id);
                    if (!diyList.contains(c)) {
                        diyList.add(c);
                        num++;
                    }
                } else {
                    if (!menuIds.contains(diy_id)) {
                        menuIds.add(diy_id);
                        menuMap.put(diy_id, MyApp.getAppInstance().getString(R.string.diy_list_type_name));
                    }
                    ArrayList<Channel> temp = new ArrayList<Channel>();
                    temp.add(c);
                    manager.put(diy_id, temp);
                    if (num == 1) {
                        num++;
                    }
                }

                // DIY channels whose titles are in the saved favourites are flagged and put in the
                // favourites list as well.
                if (favs.contains(c.getTitle())) {
                    c.setFav(true);
                    checkFavorte(c, true);
                }

            }
            isHaveItem = true;
        }

        return isHaveItem;

    }

    // Removes only the DIY channel list; the DIY id and title stay in menuIds and menuMap. Keys
    // are collected first so the map is not changed while its key set is being iterated.
    public void removeOldDiyList() {

        int diyId = ConstantUtil.DIY_T_ID;
        // 删掉自定义列表中的频道
        Iterator<Integer> iterator = manager.keySet().iterator();
        ArrayList<Integer> list = new ArrayList<Integer>();
        while (iterator.hasNext()) {
            int key = iterator.next();
            if (key == diyId) {
                list.add(key);
            }
        }
        for (int id : list) {
            manager.remove(id);
        }

    }

    // Registers the DIY menu in menuIds, menuMap and types, after the server menus and the shop
    // menu. Its channels come later from addDiyListItem.
    private void addDiyList(Context context) {
        menuIds.add(ConstantUtil.DIY_T_ID);
        menuMap.put(ConstantUtil.DIY_T_ID, context.getString(R.string.diy_list_type_name));

        ChannelType type = new ChannelType();
        type.id = ConstantUtil.DIY_T_ID;
        type.title = context.getString(R.string.diy_list_type_name);
        types.add(type);
    }

    // Registers the recommendation menu the same way, but creates no channel list. removeEmptyMenu
    // treats it like a server menu, so it is kept only if some list exists under its id.
    private void addRecomList(Context context) {

        menuIds.add(ConstantUtil.RECOM_T_ID);
        menuMap.put(ConstantUtil.RECOM_T_ID, context.getString(R.string.recom_list_type_name));
        ChannelType type = new ChannelType();
        type.id = ConstantUtil.RECOM_T_ID;
        type.title = context.getString(R.string.recom_list_type_name);
        types.add(type);

    }

    public boolean loadDataLocal(Context context) {
        // The list file lives in the app's private data directory. A missing file is only logged,
        // and parsing still runs on whatever XmlParserManager already holds.
        String path = "/data/data/" + context.getPackageName() + "/tvlist.so";
        try {
            XmlParserManager.readXML(context, new FileInputStream(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        TvList tvList = XmlParserManager.parseInPrivinorStyle(context);
        boolean flag = false;
        if (tvList != null) {
            // initLiveData runs only with a menu map and at least one channel, and the return
            // value tells whether it ran.
            if (tvList.getMenu() != null && tvList.getChannels() != null
                    && tvList.getChannels().size() > 0) {
                initLiveData(context, tvList);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 加载频道数据
     *
     * @param context
     * @return
     */
    public boolean loadDataNet(Context context) {
        // First tries to parse data XmlParserManager already holds. If that gives null, it
        // downloads the file to path, reads and parses it again, and initializes if that works. It
        // returns false whenever the download path was taken, even if the retry succeeded.
        String path = "/data/data/" + context.getPackageName() + "/tvlist.so";
        TvList tvList = XmlParserManager.parseInPrivinorStyle(context);
        boolean flag = true;
        if (tvList != null) {
            initLiveData(context, tvList);
        } else {
            // 重新下载xml文件
            XmlParserManager.downloadXML(context, path);
            try {
                XmlParserManager.readXML(context, new FileInputStream(path));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            tvList = XmlParserManager.parseInPrivinorStyle(context);
            if (tvList != null) {
                initLiveData(context, tvList);
            }
            flag = false;
        }

        return flag;
    }

    // Returns two strings, the source's agent ("" when empty) and its play URL, or null when the
    // channel is null or has no source at index. It refreshes the timestamp through
    // XmlParserManager first, before either URL path runs.
    public ArrayList<String> getSource(Context mContext, Channel channel, int index, TimestampListener listener) {

        XmlParserManager.refreshTimestamp(mContext, listener);

        if (channel != null) {
            Source source = channel.getSource(index);
            if (source != null) {
                ArrayList<String> list = new ArrayList<String>();
                if (TextUtils.isEmpty(source.agent)) {
                    list.add("");
                } else {
                    list.add(source.agent);
                }

                if (TextUtils.isEmpty(source.url)) {
                    // 获取源地址
                    m_com.SetState("sys" + channel.getPid() + ";" + index);
                    m_com.SetState("build=");
                    list.add(m_com.GetState("geturl"));
                } else {
                    // Otherwise the URL is built from the source URL, the server, the pid, the src
                    // value, the MD5 of the pid's token and the source index.
                    list.add(XmlParserManager.getPlayUrl(source.url, tv_server, channel.getPid(),
                            tvSrc, XmlParserManager.getMD5(XmlParserManager.getToken(channel.getPid())),
                            index));
                }
                return list;
            }

        }

        return null;
    }

    // Rebuilds all menu state from a TvList and configures the player with the server, src, ip
    // list and MAC. Everything is inside one try, so an exception part-way leaves partly built
    // state that is only logged.
    private synchronized void initLiveData(Context context, TvList tvList) {
        try {
            manager = new HashMap<Integer, ArrayList<Channel>>();
            ArrayList<Channel> channelList = null;

            tv_server = tvList.getServer();
            tvSrc = tvList.getSrc();
            // for cx plalyer init
            final int USETOKEN = 0; // 0:keysync使用随机码 1:keysync使用TOKEN
            m_com.SetState("server=" + tv_server);
            m_com.SetState("src=" + tvSrc);

            String ipadList = FileUtil.parseStringData(context, "ip");
            m_com.SetState("ip="+ipadList);
            m_com.SetState("mac=" + TNet.getEthMac()); // 初始化
            // USETOKEN is the constant 0, so the token branch is skipped.
            if (USETOKEN == 1) {
                // 注册播放平台
                final String TOKEN_IPTV_PRIVINOR = "YOUR_IPTV_TOKEN";
                m_com.SetState("token=" + TOKEN_IPTV_PRIVINOR);
            }
            menuIds = tvList.getIds();
            menuMap = tvList.getMenu();
            order_value = tvList.getOrder_value();

            // Favourites are put at index 0 to match FAV_MENU_INDEX and start with an empty list,
            // so the menu exists even before any favourite is found.
            menuIds.add(0,ConstantUtil.FAVORITE_T_ID);
            menuMap.put(ConstantUtil.FAVORITE_T_ID, context.getString(R.string.favorite_type_name));
            ArrayList<Channel> temp = new ArrayList<Channel>();
            manager.put(ConstantUtil.FAVORITE_T_ID, temp);

            types = new ArrayList<ChannelType>();

            // add Shop List
            try {
                // The shop menu is appended after the server menus. If getShopList throws, the id
                // and title stay registered without a list.
                menuIds.add(ConstantUtil.SHOP_T_ID);
                menuMap.put(ConstantUtil.SHOP_T_ID, context.getString(R.string.shop_list_type_name));

                ArrayList<Channel> shopList = getShopList();
                manager.put(ConstantUtil.SHOP_T_ID, shopList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Builds types in menuIds order. An entry whose title equals the favourites title is
            // moved to the front, and the shop entry is replaced with a fresh ChannelType under
            // SHOP_T_ID. A menu with no title throws here, and the outer catch stops
            // initialization.
            for (Integer id : menuIds) {
                ChannelType type = new ChannelType();
                type.id = id.intValue();
                type.title = menuMap.get(id);
                if (type.title.equals(context.getString(R.string.favorite_type_name))) {
                    types.add(0, type);//将收藏列表排在最前面
                } else if (type.title.equals(context.getString(R.string.shop_list_type_name))) {
                    ChannelType shopType = new ChannelType();
                    shopType.id = ConstantUtil.SHOP_T_ID;
                    shopType.title = context.getString(R.string.shop_list_type_name);
                    types.add(shopType);
                } else {
                    types.add(type);
                }
            }

            addDiyList(context);
            addRecomList(context);

            channelList = tvList.getChannels();
            // 给菜单配置频道资源
            matchChannelToMenu(context, channelList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Makes one single-source channel per FileUtil.adsList entry, using its "title" and "url".
    // Numbers are "S" + position + "1": entry 0 gets "S01" and entry 12 gets "S121". They are not
    // numeric, so chooseChannelByNum skips them.
    private ArrayList<Channel> getShopList() {
        ArrayList<Channel> shopList = new ArrayList<Channel>();
        int i = 0;
        for (Iterator<HashMap<String, String>> itr = FileUtil.adsList.iterator(); itr.hasNext(); i++) {
            Channel channel = new Channel();
            HashMap<String, String> item = itr.next();
            channel.setTitle(item.get("title"));
            channel.setNum("S"+i+"1");
            ArrayList<Source> sources = new ArrayList<Source>();
            Source s = new Source();
            s.name = "";
            s.tn = 0;
            s.url = item.get("url");
            Log.i("Marlo","shop url =="+s.url);
            sources.add(s);
            channel.setSources(sources);
            shopList.add(channel);
        }

        return shopList;
    }


    // Null until initLiveData has run.
    public ArrayList<ChannelType> getTypes() {
        return types;
    }

    /**
     * get menu index form compress data
     *
     * @param compressData
     * @return
     */
    public int decodeMenuIndex(int compressData) {
        // Unsigned shift, so the menu index is everything above the low 12 bits. compress(3,5) =
        // 12293, which gives back menu 3.
        return compressData >>> 12;
    }

    /**
     * get channel index from compress data
     *
     * @param compressData
     * @return
     */
    public int decodeChannelIndex(int compressData) {
        // Keeps the low 12 bits, so channel indexes from 0 to 4095 round-trip. compress(3,5) =
        // 12293 gives back channel 5.
        return compressData & 0xFFF;
    }

    /**
     * compress menu index and channel index
     *
     * @param menuIndex
     * @param channelIndex
     * @return
     */
    public int compress(int menuIndex, int channelIndex) {
        // The channel index must lie in 0..4095. compress(0,4096) = 4096 decodes as menu 1,
        // channel 0, and any negative channel index, for example compress(2,-1), yields -1.
        return (menuIndex << 12) | channelIndex;
    }


    public String getServer() {
        return tv_server;
    }

    // Returns "" for an index outside menuIds or a menu with no title.
    public String getMenuTitle(int menuIndex) {
        int menuId = -1;
        if (menuIds != null && menuIndex >= 0 && menuIndex < menuIds.size()) {
            menuId = menuIds.get(menuIndex);
            if (menuMap != null && menuMap.containsKey(menuId)) {
                return menuMap.get(menuId);
            }
        }
        return "";
    }

    /**
     * get channel list by menu index
     *
     * @param menuIndex
     * @return
     */
    public ArrayList<Channel> getListByIndex(int menuIndex) {
        // An index inside menuIds is turned into its menu id. An index at or past the end is used
        // as a raw menu id, and a negative index, or menuIds being null, falls back to id 1. With
        // menuIds [fav, 5, 7], index 1 reads id 5 and index 3 reads id 3.
        int menuId = 1;
        if (menuIds != null && menuIndex > -1) {
            if (menuIndex >= menuIds.size()) {
                menuId = menuIndex;
            } else {
                menuId = menuIds.get(menuIndex);
            }
        }
        return manager.get(menuId);
    }

    /**
     * get all recommended apps
     *
     * @return
     */
    public RecomApps getRecomList() {
        // Null until refreshRecomAppItem succeeds, and null again after a failed refresh.
        return allRecomApps;
    }

    /**
     * get menu channel list by menu id
     *
     * @param menuId
     * @return
     */
    public ArrayList<Channel> getListByMenuID(int menuId) {
        return manager.get(menuId);
    }

    /**
     * 获得最后一个菜单中的数量
     *
     * @return
     */
    public int getLastMenuListSize() {
        // Uses the number of lists in manager, minus one, as the last menu index and returns the
        // last channel position (size - 1), not a count. A list of 10 gives 9, a missing list
        // gives 0 and an empty list gives -1.
        int last = getAllTypeSize() - 1;

        int menuId = -1;
        if (menuIds != null && last < menuIds.size()) {
            menuId = menuIds.get(last);
        }

        ArrayList<Channel> list = manager.get(menuId);

        return list == null ? 0 : list.size() - 1;
    }

    /**
     * 根据menuId寻找菜单列表中的位置
     *
     * @param menuId
     * @return if -1 not find menuId in menu list
     */
    public int getMenuIndex(int menuId) {
        return menuIds != null ? menuIds.indexOf(menuId) : -1;
    }

    /**
     * get channel from manager
     *
     * @param menuIndex
     * @param channelIndex
     * @param next
     * @return
     */
    public Channel getChannel(int menuIndex, int channelIndex, boolean next) {
        // Steps one channel forwards or backwards, crossing menus when needed. The fallback is
        // taken when the step lands on the empty favourites menu or yields -1. stepChannel returns
        // 0 for an empty list, which decodes to menu 0 and triggers the fallback when favourites
        // are empty.
        int compressData = stepChannel(menuIndex, channelIndex, next ? 1 : -1);

        int mMenuIndex = decodeMenuIndex(compressData);
        int mChannelIndex = decodeChannelIndex(compressData);

        // && binds tighter than ||, so this reads as (menu 0 and favourites empty) or compressData
        // == -1.
        if (mMenuIndex == 0 && isFavEmpty() || compressData == -1) {
            if (!next) {
                // Going backwards wraps to the last channel of the last menu. Going forwards
                // restarts at menu 1, channel 0, the first menu after favourites.
                mMenuIndex = getAllTypeSize() - 1;
                mChannelIndex = getLastMenuListSize();
            } else {
                mMenuIndex = 1;
                mChannelIndex = 0;
            }
        }
        return getChannel(mMenuIndex, mChannelIndex);
    }

    /**
     * get channel from manager
     *
     * @param menuIndex
     * @param channelIndex
     * @return
     */
    public Channel getChannel(int menuIndex, int channelIndex) {
        // Returns null when the menu has no list or the channel index is outside it.
        ArrayList<Channel> chs = getListByIndex(menuIndex);
        return chs != null && chs.size() > channelIndex && channelIndex >= 0 ? chs
                .get(channelIndex) : null;
    }

    // Wraps by exactly one position only: with size 5, index 5 or 7 becomes 0, -1 becomes 4, and
    // 0..4 are unchanged.
    private static int loopIndex(int index, int size) {
        if (index >= size)
            index = 0;
        else if (index < 0)
            index = size - 1;
        return index;
    }

    /**
     * 根据频道序号选择频道，如果找不到，就选择第一个频道
     *
     * @param num
     * @return
     */
    public int chooseChannelByNum(int num) {
        // Scans menus in index order, so a favourite match at menu 0 wins over the same channel in
        // a server menu. Numbers that do not parse, such as "D1" or "S01", throw and are skipped
        // after logging. With no match it returns compress(1,0) = 4096.
        if (menuIds != null) {
            int menuSize = menuIds.size();
            ArrayList<Channel> channels;
            int channelsSize;
            for (int x = 0; x < menuSize; x++) {
                if ((channels = getListByIndex(x)) != null) {
                    channelsSize = channels.size();
                    for (int y = 0; y < channelsSize; y++) {
                        try {
                            int channelNum = Integer.valueOf(channels.get(y).getNum());
                            if (channelNum == num) {
                                return compress(x, y);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return compress(1, 0);
    }

    /**
     * 根据频道选择频道，如果找不到，就选择第一个频道,寻找频道是否存在于对应的菜单里
     *
     * @param channel
     * @return
     * @see #chooseChannelIgnoreType(Channel)
     */
    public int chooseChannel(Channel channel) {
        // Searches only the menus named in the channel's own types, using equals. Favourites and
        // DIY lists are searched only if those types name them. Returns -1 for null and
        // compress(0,0) = 0 when nothing is found.
        if (channel == null)
            return -1;

        for (String type : channel.getTypes()) {
            int typeInt = Integer.valueOf(type);
            if (menuIds.contains(typeInt)) {
                ArrayList<Channel> list = manager.get(typeInt);
                int size = list.size();
                for (int x = 0; x < size; x++) {
                    Channel temp = list.get(x);
                    if (channel.equals(temp)) {
                        return compress(menuIds
                                .indexOf(typeInt), x);
                    }
                }

            }
        }

        return compress(0, 0);
    }

    /**
     * 根据频道选择频道，如果找不到，就返回-1,不寻找频道是否存在于对应的菜单里
     *
     * @param channel
     * @return
     * @see #chooseChannel(Channel)
     */
    public int chooseChannelIgnoreType(Channel channel) {
        // Searches every list in HashMap order, so a channel held in several lists can come back
        // under any of them. A list whose id is not in menuIds gives indexOf -1, and the
        // compressed result is negative.
        if (channel == null)
            return -1;

        for (Integer key : manager.keySet()) {
            ArrayList<Channel> list = manager.get(key);
            int size = list.size();
            for (int x = 0; x < size; x++) {
                Channel temp = list.get(x);
                if (channel.equals(temp)) {
                    return compress(
                            menuIds.indexOf(key), x);
                }
            }
        }

        return -1;
    }

    /**
     * choose channel by menuIndex and channel Index, if not exist choose the first channel
     *
     * @param menuIndex
     * @param channelIndex
     * @return
     */
    public int chooseChannel(int menuIndex, int channelIndex) {
        // Wraps the menu index into menuIds. If wrapping changed it, the channel index resets to
        // 0; otherwise the channel index is wrapped within that menu. With 6 menus, menu 6 becomes
        // (0,0); in a 10-channel menu, channel 10 becomes 0 and -1 becomes 9. A missing list
        // counts as size 0.
        int tempMenuIndex = loopIndex(menuIndex, menuIds.size());

        ArrayList<Channel> list = getListByIndex(tempMenuIndex);
        int size = 0;
        if (list != null) {
            size = getListByIndex(tempMenuIndex).size();
        }

        return compress(tempMenuIndex, tempMenuIndex != menuIndex ? 0
                : ChannelManager.loopIndex(channelIndex, size));

    }

    /**
     * choose Channel by menu enum flag,Eg FAV_MENU_INDEX
     *
     * @param menuFlag     enum flag,Eg FAV_MENU_INDEX
     * @param channelIndex
     * @return
     * @see ChannelManager#FAV_MENU_INDEX
     */
    public int chooseChannelByFlag(int menuFlag, int channelIndex) {
        // Wraps menuFlag into the live_tv_order_entries array and maps that entry to a menu id
        // through order_value. An id missing from menuIds gives index -1, which chooseChannel
        // wraps to the last menu.
        String[] flags = MyApp.getAppInstance().getResources()
                .getStringArray(R.array.live_tv_order_entries);

        int flags_length = flags.length;
        int loopIndex = loopIndex(menuFlag, flags_length);
        int menuIndex = 1;

        if (order_value.containsKey(flags[loopIndex])) {
            int menuId = order_value.get(flags[loopIndex]);
            menuIndex = menuIds.indexOf(menuId);
        } else if (loopIndex == 8) {// 插件【0-菜单最上面，-1-没有找到】爱看
            for (int i = 0; i < menuIds.size(); i++) {
                if (menuIds.get(i) == ConstantUtil.SHOP_T_ID) {
                    menuIndex = i;
                }
            }
            if (menuIndex == -1) {
                menuIndex = 1;
            }
        }

        return chooseChannel(menuIndex, channelIndex);
    }

    /**
     * step to next channel from compress data
     *
     * @param compressData
     * @param step         ChannelManager#STEP_ADD,ChannelManager#STEP_LESSEN
     * @return
     */
    public int stepChannel(int compressData, int step) {
        // Decodes the compressed position and steps from it.
        int menuIndex = decodeMenuIndex(compressData);
        int channelIndex = decodeChannelIndex(compressData);
        return stepChannel(menuIndex, channelIndex, step);
    }

    /**
     * step to next channel
     *
     * @param menuIndex
     * @param channelIndex
     * @param step
     * @return
     */
    public int stepChannel(int menuIndex, int channelIndex, int step) {
        // Only the exact boundary values size and -1 move to another menu, matching steps of +1
        // and -1. In menu 2 with 4 channels, channel 3 plus 1 gives menu 3, channel 0, which is
        // 12288. A missing or empty current list returns 0, meaning menu 0, channel 0.
        channelIndex += step;

        ArrayList<Channel> lists = getListByIndex(menuIndex);
        if (lists == null || lists.size() == 0) {
            return 0;
        }
        if (channelIndex == lists.size()) {
            // Menus wrap by the number of lists in manager, not by the length of menuIds. The next
            // menu's list is not checked here, so an empty one makes getChannel return null.
            menuIndex = ChannelManager.loopIndex(menuIndex + 1, manager.size());
            channelIndex = 0;
        }

        if (channelIndex == -1) {
            menuIndex = ChannelManager.loopIndex(menuIndex - 1, manager.size());

            ArrayList<Channel> channels = getListByIndex(menuIndex);
            if (channels != null) {
                channelIndex = channels.size() - 1;
            } else {
                return 0;
            }
        }

        return compress(menuIndex, channelIndex);
    }

    /**
     * 判断收藏列表是否为空
     *
     * @return false FavoriteList is not empty
     */
    public boolean isFavEmpty() {
        // Relies on favourites being at menu index 0.
        return getListByIndex(FAV_MENU_INDEX) == null
                || getListByIndex(FAV_MENU_INDEX).size() <= 0;
    }

    /**
     * 判断diy列表是否为空
     *
     * @return
     */
    public boolean isDiyEmpty() {

        // getAllTypeSize() is passed as a menu index. getListByIndex treats it as an index when it
        // is below menuIds.size() and as a raw menu id otherwise.
        return getListByIndex(getAllTypeSize()) == null
                || getListByIndex(getAllTypeSize()).size() <= 0;
    }

    /**
     * step Channel list
     *
     * @param oldIndex
     * @param step     ChannelManager#STEP_ADD,ChannelManager#STEP_LESSEN
     * @return
     */
    public int stepChannelList(int oldIndex, int step) {
        // Wraps the menu index by one position within menuIds, so past the last menu comes menu 0.
        return loopIndex(oldIndex + step, menuIds.size());
    }

    public void release() {
        // Empties only the channel map; menuIds, menuMap and types stay as they were.
        manager.clear();
    }

    /**
     * 检测收藏项
     *
     * @param channel
     * @param isInit  true as initChannelList
     */
    private void checkFavorte(Channel channel, boolean isInit) {
        // A favourite channel is added to the favourites list once, using equals. If that list
        // does not exist, the id is appended to the end of menuIds rather than at index 0.
        // Un-favouriting outside initialization removes the channel from the favourites list;
        // removeEmptyMenu never drops the favourites menu, so it stays even when empty.
        if (channel.isFav()) {
            int fav_id = ConstantUtil.FAVORITE_T_ID;
            if (manager.containsKey(fav_id)) {
                ArrayList<Channel> favList = manager.get(fav_id);
                if (!favList.contains(channel)) {
                    favList.add(channel);
                }
            } else {
                menuIds.add(fav_id);
                menuMap.put(fav_id, MyApp.getAppInstance().getString(R.string.favorite_type_name));
                ArrayList<Channel> temp = new ArrayList<Channel>();
                temp.add(channel);
                manager.put(fav_id, temp);
            }
        } else {
            if (!isInit) {
                manager.get(ConstantUtil.FAVORITE_T_ID).remove(channel);
                removeEmptyMenu();
            }

        }
    }

    /**
     * change channel favorite,then save to database async
     *
     * @param channel
     * @return -1 if the favorite menu exists, else the compressed index from chooseChannel
     */
    public int changeFavorite(Context context, final Channel channel) {
        // Toggles the flag and updates the favourites list at once. The database write runs on a
        // new thread and may finish after this method returns.
        channel.changeFav();
        checkFavorte(channel, false);// 更新收藏列表数据
        // 异步存储
        new Thread() {
            @Override
            public void run() {
                LiveDataHelper.instance().updateFav(channel);

            }
        }.start();


        // initLiveData inserts the favourites id and removeEmptyMenu keeps it, so after a normal
        // load this returns -1.
        return !menuIds.contains(ConstantUtil.FAVORITE_T_ID) ? chooseChannel(channel) : -1;
    }

    /**
     * record the last play channel by menuIndex and channelIndex
     *
     * @param menuIndex    current channel menuIndex
     * @param channelIndex current channel ChannelIndex
     * @param url          current channel play url;
     */
    public void changeLastChannel(int menuIndex, int channelIndex, String url) {
        // Does nothing when no channel exists at that position. Otherwise it saves the menu id
        // (not the index), the channel index and the URL, and also sets the URL as the channel's
        // best source in memory.
        Channel channel = getChannel(menuIndex, channelIndex);
        if (channel != null) {
            Integer type = menuIds.get(menuIndex);
            // 存储当前频道信息
            channel.setBsetSource(url);
            LiveDataHelper.instance().updataLastPlay(channel, type, channelIndex, url);
        }
    }

    public LastChannel loadLastChannel(Context context) {
        // Reads the record that changeLastChannel stores.
        return LiveDataHelper.instance().queryLastChannel();
    }


    // new for epg info
    public String getSrc() {
        return tvSrc;
    }

    public EpgInfo getEpgInfo(String pid) {
        return epgMap.get(pid);
    }

    public void addEpgInfo(String pid, EpgInfo info) {
        epgMap.put(pid, info);
    }

    @SuppressLint("SimpleDateFormat")
    public boolean needUpdateEpg(String pid) {
        // True only when no EPG entry is cached for pid, the same test as epgIsEmpty.
        EpgInfo curEpgInfo = epgMap.get(pid);
        return curEpgInfo == null;
    }

    public boolean epgIsEmpty(String pid) {
        return epgMap.get(pid) == null;
    }

    /**
     * @param pid
     * @param curHour current hour
     * @param curMin  current minute
     * @return isEpgStillValid
     */
    public boolean syncEpgByTime(String pid, int curHour, int curMin) {
        // Needs a cached entry for pid and throws otherwise. Items are read in list order, with
        // splitTime's elements 0 and 1 compared as hour and minute. Each item that has already
        // started becomes "now", and the first later item becomes "next"; both are stored and true
        // is returned. With 08:00 News and 09:30 Film at 09:00, now is 08:00 News and next is
        // 09:30 Film. If every item has started, nothing is stored and false is returned.
        EpgInfo curEpgInfo = epgMap.get(pid);
        ArrayList<EpgItemInfo> itemList = curEpgInfo.getEpgList();
        String nowPlay = curEpgInfo.getNowPlay();
        String nextPlay = curEpgInfo.getNextPlay();

        int[] epgHourMin;
        if (itemList != null && itemList.size() >= 2) {
            for (EpgItemInfo itemInfo : itemList) {
                String epgTime = itemInfo.getPlayTime();
                epgHourMin = StringUtil.splitTime(epgTime);
                if (epgHourMin[0] < curHour
                        || (epgHourMin[0] == curHour && epgHourMin[1] <= curMin)) {
                    nowPlay = nowPlayTitle + epgTime + " " + itemInfo.getTvProgram();
                    continue;
                } else {
                    nextPlay = nextPlayTitle + epgTime + " " + itemInfo.getTvProgram();
                    curEpgInfo.setNowPlay(nowPlay);
                    curEpgInfo.setNextPlay(nextPlay);
                    return true;
                }
            }
        } else {
            // With fewer than two items, both lines show the no-data text and the entry is treated
            // as still valid.
            nowPlay = nowPlayTitle + " " + noDataShow;
            nextPlay = nextPlayTitle + " " + noDataShow;
            curEpgInfo.setNowPlay(nowPlay);
            curEpgInfo.setNextPlay(nextPlay);
            return true;
        }
        return false;
    }

    public int getAllTypeSize() {
        // Counts lists in manager, which can differ from menuIds.size(). stepChannel and the
        // getChannel fallback use it as the menu count.
        return manager.size();
    }
}
