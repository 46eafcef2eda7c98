/*
 * Holds one user's friends, groups and per-group members in memory and hands them out through
 * asynchronous getters or synchronized lookups. Each asynchronous getter wraps a Load in run,
 * which executes it on the worker and posts either the data or the HttpException message to the
 * main-thread Handler. The load methods fetch through SealAction, reject any code other than 200
 * and map the responses to Friend, Groups and GroupMember. They store their result only if the
 * generation has not changed since they started. openDB and closeDB mark the user's start and end,
 * and clearing bumps the generation.
 */
package cn.rongcloud.im;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.UserCahe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.pinyin.CharacterParser;
import cn.rongcloud.im.server.response.FriendshipAllBygroupResponse;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.response.GetGroupResponse;
import io.rong.imlib.model.UserInfo;

/**
 * In-memory store of the current user's friends, groups and group members, filled from SealAction.
 * Loads run one after another on a worker thread; callbacks arrive on the main thread. A list not
 * loaded yet is fetched on first use; the getNew* methods always fetch again.
 */
public class SealUserInfoManager {

    private static SealUserInfoManager sInstance;

    /**
     * A single thread means queued loads never overlap. A getNew call queued behind getAllUserInfo
     * waits for all of its requests.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    /**
     * Callbacks are posted to the main looper whatever thread queued the request.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Owner of the cached data; null until openDB. */
    private String mUserId;
    /**
     * null means never loaded or dropped. An empty list means loaded with no friends, which
     * getFriends returns without fetching again.
     */
    private List<Friend> mFriends;
    /**
     * Like mFriends, null means not loaded, and an empty list counts as loaded.
     */
    private List<Groups> mGroups;
    /**
     * Keyed by group id. A missing key means that group's members are not loaded.
     */
    private final Map<String, List<GroupMember>> mMembers = new HashMap<>();
    /** Changes whenever the cached data is dropped; a load started before that keeps its result out of the cache. */
    private int mGeneration;

    public static synchronized SealUserInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new SealUserInfoManager();
        }
        return sInstance;
    }

    /**
     * Called back on the main thread with the data, or with the error text.
     */
    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(String errString);
    }

    /** Starts the store for the logged-in user; another user's cached data is dropped. */
    public synchronized void openDB() {
        User user = UserCahe.getInstance().getUser();
        String userId = user == null ? null : user.getU_id();
        // Example: with the cache held for user A, openDB as A keeps it, while openDB as B, or
        // with no user, clears it and bumps the generation.
        if (userId == null || !userId.equals(mUserId)) {
            clear();
        }
        mUserId = userId;
    }

    /** Drops everything (logout). */
    public synchronized void closeDB() {
        clear();
        mUserId = null;
    }

    /**
     * Read under the lock so the worker thread sees the value last written by clear.
     */
    private synchronized int generation() {
        return mGeneration;
    }

    /**
     * Runs only from the synchronized openDB and closeDB, so it always holds the lock.
     */
    private void clear() {
        // Bumped first, so any load already in flight compares unequal and does not store into the
        // emptied cache.
        mGeneration++;
        mFriends = null;
        mGroups = null;
        mMembers.clear();
    }

    /** Loads friends, groups and every group's members in the background, then marks the load done (state 11). */
    public void getAllUserInfo() {
        // Goes on the same worker as every other load and ignores the cache, so it always fetches
        // again.
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadFriends();
                    // Groups are stored before members load, so loadMembers finds each group's
                    // name and portrait in the cache.
                    for (Groups group : loadGroups()) {
                        loadMembers(group.getGroupsId());
                    }
                    // Reached only if every request returned 200. Any failure stops the sequence,
                    // leaving later groups' members unloaded and the state unwritten.
                    KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("getAllUserInfoState", 11).commit();
                } catch (HttpException e) {
                    // With no callback here, a failure is only printed.
                    e.printStackTrace();
                }
            }
        });
    }

    public void getFriends(final ResultCallback<List<Friend>> callback) {
        run(callback, new Load<List<Friend>>() {
            @Override
            public List<Friend> load() throws HttpException {
                List<Friend> friends = cachedFriends();
                // A cached empty list counts as loaded and comes back without a fetch.
                return friends != null ? friends : loadFriends();
            }
        });
    }

    public void getNewFriends(final ResultCallback<List<Friend>> callback) {
        run(callback, new Load<List<Friend>>() {
            @Override
            public List<Friend> load() throws HttpException {
                return loadFriends();
            }
        });
    }

    /** The cached friend with this id, or null (also when friends are not loaded yet). */
    public synchronized Friend getFriendByID(String userId) {
        // Scans linearly. When friends are not loaded it returns null at once rather than
        // fetching.
        if (mFriends != null) {
            for (Friend friend : mFriends) {
                if (friend.getUserId().equals(userId)) {
                    return friend;
                }
            }
        }
        return null;
    }

    /** Calls back with the friend with this id, or null when there is none. */
    public void getFriendByID(final String userId, final ResultCallback<Friend> callback) {
        run(callback, new Load<Friend>() {
            @Override
            public Friend load() throws HttpException {
                // Fetches only when friends were never loaded. An id missing from a loaded list is
                // not fetched again, so the callback gets null.
                if (cachedFriends() == null) {
                    loadFriends();
                }
                return getFriendByID(userId);
            }
        });
    }

    /** Adds the friend, or replaces the cached one with the same id. */
    public synchronized void addFriend(Friend friend) {
        if (mFriends == null) {
            mFriends = new ArrayList<>();
        }
        // The monitor is reentrant, so calling the synchronized lookup while holding the lock is
        // allowed.
        Friend old = getFriendByID(friend.getUserId());
        if (old != null) {
            // A replaced friend is removed and appended again, so it moves to the end of the list.
            mFriends.remove(old);
        }
        mFriends.add(friend);
    }

    public void getGroups(final ResultCallback<List<Groups>> callback) {
        run(callback, new Load<List<Groups>>() {
            @Override
            public List<Groups> load() throws HttpException {
                List<Groups> groups = cachedGroups();
                return groups != null ? groups : loadGroups();
            }
        });
    }

    /** Fetches the groups again; callback may be null. */
    public void getNewGroups(final ResultCallback<List<Groups>> callback) {
        run(callback, new Load<List<Groups>>() {
            @Override
            public List<Groups> load() throws HttpException {
                return loadGroups();
            }
        });
    }

    /** Calls back with the group with this id, or null when the user is not in it; loads the groups again when the id is not cached. */
    public void getGroupsByID(final String groupId, final ResultCallback<Groups> callback) {
        run(callback, new Load<Groups>() {
            @Override
            public Groups load() throws HttpException {
                Groups group = findGroup(cachedGroups(), groupId);
                // Looks in the cache first, then fetches once. An id absent even after the fetch
                // yields null.
                return group != null ? group : findGroup(loadGroups(), groupId);
            }
        });
    }

    private static Groups findGroup(List<Groups> groups, String groupId) {
        if (groups != null) {
            for (Groups group : groups) {
                if (group.getGroupsId().equals(groupId)) {
                    return group;
                }
            }
        }
        return null;
    }

    /** Adds the group, or replaces the cached one with the same id. */
    public synchronized void addGroup(Groups group) {
        if (mGroups == null) {
            mGroups = new ArrayList<>();
        }
        // Unlike addFriend, a replaced group keeps its position in the list.
        for (int i = 0; i < mGroups.size(); i++) {
            if (mGroups.get(i).getGroupsId().equals(group.getGroupsId())) {
                mGroups.set(i, group);
                return;
            }
        }
        mGroups.add(group);
    }

    public void getGroupMembers(final String groupId, final ResultCallback<List<GroupMember>> callback) {
        run(callback, new Load<List<GroupMember>>() {
            @Override
            public List<GroupMember> load() throws HttpException {
                List<GroupMember> members = cachedMembers(groupId);
                return members != null ? members : loadMembers(groupId);
            }
        });
    }

    public void getNewGroupMember(String groupId) {
        // Refetches without a callback, so only the cache is updated.
        getNewGroupMember(groupId, null);
    }

    /** Fetches the group's members again; callback may be null. */
    public void getNewGroupMember(final String groupId, final ResultCallback<List<GroupMember>> callback) {
        run(callback, new Load<List<GroupMember>>() {
            @Override
            public List<GroupMember> load() throws HttpException {
                return loadMembers(groupId);
            }
        });
    }

    /** The cached members of the group with this user id (empty when none or not loaded). */
    public synchronized List<GroupMember> getGroupMembersById(String groupId, String userId) {
        // Always a new list and never null. Several entries come back if the cache holds more than
        // one row for the user.
        List<GroupMember> result = new ArrayList<>();
        List<GroupMember> members = mMembers.get(groupId);
        if (members != null) {
            for (GroupMember member : members) {
                if (member.getUserId().equals(userId)) {
                    result.add(member);
                }
            }
        }
        return result;
    }

    /** The portrait to show for a user: their own, else the one cached for their id, else null. */
    public String getPortraitUri(UserInfo userInfo) {
        // A null or empty portrait on the given user counts as none and falls through to the
        // cache.
        if (userInfo.getPortraitUri() != null && !TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
            return userInfo.getPortraitUri().toString();
        }
        return cachedPortrait(userInfo.getUserId());
    }

    public String getPortrait(Friend friend) {
        // Friend is a UserInfo, so its own portrait wins and a cached one is the fallback.
        return getPortraitUri(friend);
    }

    private synchronized String cachedPortrait(String userId) {
        List<UserInfo> known = new ArrayList<>();
        if (mFriends != null) {
            // Friends go in before group members, so a friend's portrait is chosen when both
            // match. Among groups, the HashMap's iteration order decides.
            known.addAll(mFriends);
        }
        for (List<GroupMember> members : mMembers.values()) {
            known.addAll(members);
        }
        for (UserInfo info : known) {
            if (info.getUserId().equals(userId) && info.getPortraitUri() != null
                    && !TextUtils.isEmpty(info.getPortraitUri().toString())) {
                return info.getPortraitUri().toString();
            }
        }
        return null;
    }

    private synchronized List<Friend> cachedFriends() {
        // A copy lets the worker and callers iterate without the lock while addFriend or a load
        // changes or replaces the list.
        return mFriends == null ? null : new ArrayList<>(mFriends);
    }

    private synchronized List<Groups> cachedGroups() {
        return mGroups == null ? null : new ArrayList<>(mGroups);
    }

    private synchronized List<GroupMember> cachedMembers(String groupId) {
        List<GroupMember> members = mMembers.get(groupId);
        return members == null ? null : new ArrayList<>(members);
    }

    private SealAction action() {
        return new SealAction(KTApplication.getInstance());
    }

    /** Friends are the relations with status "20" in every friend group. */
    private List<Friend> loadFriends() throws HttpException {
        // The generation is read before the request. Example: it reads 3, closeDB runs during the
        // request and makes it 4, so the friends are returned to this caller but not cached.
        int generation = generation();
        FriendshipAllBygroupResponse response = action().friendlist_add_group("");
        // Checked before any parsing, so a non-200 response never touches the cache.
        check(response.getCode());
        List<Friend> friends = new ArrayList<>();
        if (response.getResult() != null) {
            for (FriendshipAllBygroupResponse.ResultEntity group : response.getResult()) {
                // A friend group without a user list is skipped rather than failing the load.
                if (group.getL_user() == null) {
                    continue;
                }
                for (FriendshipAllBygroupResponse.ResultEntity.Luser luser : group.getL_user()) {
                    if ("20".equals(luser.getStatus()) && luser.getUser() != null) {
                        String name = luser.getUser().getNickname();
                        // Screens show and sort friends by display name: the remark, else the nickname.
                        String display = luser.getDisplayName() == null || luser.getDisplayName().isEmpty() ? name : luser.getDisplayName();
                        friends.add(new Friend(luser.getUser().getId(), name, uri(luser.getUser().getPortraitUri()),
                                display, null, null, luser.getStatus(), time(luser.getUpdatedAt()),
                                spelling(name), spelling(display), luser.getSignature(),
                                luser.getUser().getHhNo()));
                    }
                }
            }
        }
        synchronized (this) {
            if (generation == mGeneration) {
                mFriends = friends;
            }
        }
        // Returns a copy so the caller cannot alter the list now held in mFriends.
        return new ArrayList<>(friends);
    }

    private List<Groups> loadGroups() throws HttpException {
        int generation = generation();
        GetGroupResponse response = action().getGroups();
        check(response.getCode());
        List<Groups> groups = new ArrayList<>();
        if (response.getResult() != null) {
            for (GetGroupInfoResponse.ResultEntity g : response.getResult()) {
                groups.add(new Groups(g.getId(), g.getName(), g.getPortraitUri(), g.getRole(), g.getBulletin()));
            }
        }
        synchronized (this) {
            if (generation == mGeneration) {
                mGroups = groups;
            }
        }
        // As with friends, the caller gets a copy of what may now be cached.
        return new ArrayList<>(groups);
    }

    private List<GroupMember> loadMembers(String groupId) throws HttpException {
        int generation = generation();
        GetGroupMemberResponse response = action().getGroupMember(groupId);
        check(response.getCode());
        String groupName = null;
        String groupPortrait = null;
        // Name and portrait come from the cached groups. When groups are not loaded, every member
        // row gets a null group name and portrait and an empty group-name spelling.
        List<Groups> groups = cachedGroups();
        if (groups != null) {
            for (Groups group : groups) {
                if (group.getGroupsId().equals(groupId)) {
                    groupName = group.getName();
                    groupPortrait = group.getPortraitUri();
                }
            }
        }
        List<GroupMember> members = new ArrayList<>();
        if (response.getResult() != null) {
            for (GetGroupMemberResponse.ResultEntity m : response.getResult()) {
                String name = m.getUser().getNickname();
                // Screens show and sort members by display name: the group card, else the nickname.
                String display = m.getDisplayName() == null || m.getDisplayName().isEmpty() ? name : m.getDisplayName();
                members.add(new GroupMember(groupId, m.getUser().getId(), name, uri(m.getUser().getPortraitUri()),
                        display, spelling(name), spelling(display), groupName,
                        spelling(groupName), groupPortrait, String.valueOf(m.getRole()), m.getUser().getHhNo()));
            }
        }
        synchronized (this) {
            if (generation == mGeneration) {
                mMembers.put(groupId, members);
            }
        }
        // Returns a copy of the list that may have been stored in mMembers.
        return new ArrayList<>(members);
    }

    private static void check(int code) throws HttpException {
        // Example: code 500 throws an HttpException with the message "code 500", which run passes
        // unchanged to onError.
        if (code != 200) {
            throw new HttpException("code " + code);
        }
    }

    private static Uri uri(String portrait) {
        // A null portrait becomes an empty-string Uri rather than a null one.
        return Uri.parse(portrait == null ? "" : portrait);
    }

    private static String spelling(String text) {
        // A null or empty text gives "" without calling the parser.
        return TextUtils.isEmpty(text) ? "" : CharacterParser.getInstance().getSpelling(text);
    }

    /** updatedAt is "yyyy-MM-ddTHH:mm:ss"; 0 when absent or unreadable. */
    private static long time(String date) {
        if (date == null) {
            return 0;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // With no zone in the pattern, the text is read in the device's default time zone.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private interface Load<T> {
        T load() throws HttpException;
    }

    /**
     * With a null callback the load still runs and updates the cache, but its result is dropped.
     * Only an HttpException reaches onError.
     */
    private <T> void run(final ResultCallback<T> callback, final Load<T> load) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The load runs on the worker thread, and the final data is captured by the
                    // runnable posted to the main thread.
                    final T data = load.load();
                    if (callback != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(data);
                            }
                        });
                    }
                } catch (final HttpException e) {
                    if (callback != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e.getMessage());
                            }
                        });
                    }
                }
            }
        });
    }
}
