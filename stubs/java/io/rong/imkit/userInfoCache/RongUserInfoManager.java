// Stand-in for the absent IM SDK (io.rong.*): the kit's cache of user, group and group-member info, filled by refresh calls and the app's providers.
package io.rong.imkit.userInfoCache;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.GroupUserRoleInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {

    /** Stand-in only: told on the main thread after any cached info changed. */
    public interface OnInfoChangedListener {
        void onInfoChanged();
    }

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new ConcurrentHashMap<>();
    private final Map<String, GroupUserRoleInfo> groupRoles = new ConcurrentHashMap<>();
    private final Set<String> loading = new HashSet<>();
    private final List<OnInfoChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private RongIM.UserInfoProvider userInfoProvider;
    private RongIM.GroupInfoProvider groupInfoProvider;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    /** Answers are kept in memory either way; {@code cache} (keep them on disk) has no meaning here. */
    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cache) {
        userInfoProvider = provider;
    }

    public void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean cache) {
        groupInfoProvider = provider;
    }

    public void addOnInfoChangedListener(OnInfoChangedListener l) {
        listeners.add(l);
    }

    public void removeOnInfoChangedListener(OnInfoChangedListener l) {
        listeners.remove(l);
    }

    /** Forgets every cached entry (a new process). */
    public void clear() {
        users.clear();
        groups.clear();
        groupUsers.clear();
        groupRoles.clear();
    }

    private void changed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnInfoChangedListener l : listeners) {
                    l.onInfoChanged();
                }
            }
        });
    }

    /**
     * The cached info, or null while the app's UserInfoProvider is asked in the background (the
     * answer is cached and the listeners are told).
     */
    public UserInfo getUserInfo(final String userId) {
        final RongIM.UserInfoProvider provider = userInfoProvider;
        return cachedOrLoad(users, userId, "u:" + userId,
                provider == null ? null : () -> provider.getUserInfo(userId), this::setUserInfo);
    }

    public Group getGroupInfo(final String groupId) {
        final RongIM.GroupInfoProvider provider = groupInfoProvider;
        return cachedOrLoad(groups, groupId, "g:" + groupId,
                provider == null ? null : () -> provider.getGroupInfo(groupId), this::setGroupInfo);
    }

    /** The entry cached under id, or null while load runs on the worker (once per key) and store keeps its answer. */
    private <T> T cachedOrLoad(Map<String, T> cache, String id, final String key, final Supplier<T> load,
                               final Consumer<T> store) {
        if (id == null) {
            return null;
        }
        T value = cache.get(id);
        if (value == null && load != null && startLoading(key)) {
            worker.execute(() -> {
                T loaded;
                try {
                    loaded = load.get();
                } finally {
                    doneLoading(key);
                }
                store.accept(loaded);
            });
        }
        return value;
    }

    private synchronized boolean startLoading(String key) {
        return loading.add(key);
    }

    private synchronized void doneLoading(String key) {
        loading.remove(key);
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        return groupUsers.get(groupId + "/" + userId);
    }

    public GroupUserRoleInfo getGroupUserRoleInfo(String groupId, String userId) {
        return groupRoles.get(groupId + "/" + userId);
    }

    public void setUserInfo(UserInfo info) {
        if (info != null && info.getUserId() != null) {
            users.put(info.getUserId(), info);
            changed();
        }
    }

    public void setGroupInfo(Group group) {
        if (group != null && group.getId() != null) {
            groups.put(group.getId(), group);
            changed();
        }
    }

    public void setGroupUserInfo(GroupUserInfo info) {
        if (info != null) {
            groupUsers.put(info.getGroupId() + "/" + info.getUserId(), info);
            changed();
        }
    }

    public void setGroupUserRoleInfo(GroupUserRoleInfo info) {
        if (info != null) {
            groupRoles.put(info.getGroupId() + "/" + info.getUserId(), info);
            changed();
        }
    }
}
