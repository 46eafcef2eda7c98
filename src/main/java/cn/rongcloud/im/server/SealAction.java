/*
 * Wraps each backend call in one blocking HTTP round trip. Every public method only names the
 * backend method, the response class and its parameters, then delegates to post. post builds the
 * parameter map and adds the device and the cached user's credentials. It then encrypts and signs
 * the request, sends it as a form, and rebuilds the reply into {code, msg, result} JSON that Gson
 * maps onto the response class. The HTTP client and Gson are static and shared by all instances.
 * Every network, HTTP or parse failure comes out as HttpException.
 */
package cn.rongcloud.im.server;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.AddGroupMemberResponse;
import cn.rongcloud.im.server.response.BlackListResponse;
import cn.rongcloud.im.server.response.BlackResponse;
import cn.rongcloud.im.server.response.DeleteGroupMemberResponse;
import cn.rongcloud.im.server.response.FriendInvitationResponse;
import cn.rongcloud.im.server.response.FriendshipAllBygroupResponse;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.response.GetGroupResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import cn.rongcloud.im.server.response.GetUserInfoByPhoneResponse;
import cn.rongcloud.im.server.response.SetFriendDisplayNameResponse;
import cn.rongcloud.im.server.response.SetGroupDescResponse;
import cn.rongcloud.im.server.response.SetGroupNameResponse;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's client for user, friend and group data. Each method is one synchronous call to the
 * backend (POST Url.host + "WebApiByCloud.ashx" with method/param/reqtime/sign, like every other
 * request of the app); the backend method is the Java method's name with a capital first letter.
 * Run it off the main thread (AsyncTaskManager.doInBackground).
 * The reply {status, msg, data} becomes {code, msg, result}: status "1" gives code 200, a numeric
 * status gives that number (e.g. 99 = login expired, 404 = not found), anything else 500; result
 * is the decrypted data parsed into the response class.
 */
public class SealAction {

    /**
     * One OkHttpClient for all instances, so its connection pool and threads are reused across
     * calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Shared across threads; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    /** The calls need no context; the user and token come from UserCahe. */
    public SealAction(Context context) {
    }

    /** A user's public profile. */
    public GetUserInfoByIdResponse getUserInfoById(String userId) throws HttpException {
        // The backend takes the user id under the key "username"; the same key is used by the
        // other user-targeted calls below.
        return post("GetUserInfoById", GetUserInfoByIdResponse.class, "username", userId);
    }

    /** A user as the current user sees them: remark name, friend group, blacklist flag. */
    public GetUserInfoByIdResponse1 getUserInfoById1(String userId) throws HttpException {
        return post("GetUserInfoById1", GetUserInfoByIdResponse1.class, "username", userId);
    }

    /** Same as getUserInfoById1, looked up by ID number (hhNo). */
    public GetUserInfoByIdResponse1 friend_view(String hhNo) throws HttpException {
        // Looks the user up by ID number, sent under the key "hhNo".
        return post("Friend_view", GetUserInfoByIdResponse1.class, "hhNo", hhNo);
    }

    /** Finds a user by phone number or ID number. */
    public GetUserInfoByPhoneResponse getUserInfoFromPhone(String region, String phone) throws HttpException {
        // Both region and phone are sent exactly as given, with no normalisation.
        return post("GetUserInfoFromPhone", GetUserInfoByPhoneResponse.class, "region", region, "phone", phone);
    }

    public FriendInvitationResponse sendFriendInvitation(String userId, String message) throws HttpException {
        return post("SendFriendInvitation", FriendInvitationResponse.class, "username", userId, "message", message);
    }

    public SetFriendDisplayNameResponse setFriendDisplayName(String friendId, String displayName) throws HttpException {
        return post("SetFriendDisplayName", SetFriendDisplayNameResponse.class,
                "username", friendId, "displayName", displayName);
    }

    public BlackResponse add_to_blacklist(String userId) throws HttpException {
        return post("Add_to_blacklist", BlackResponse.class, "username", userId);
    }

    public BlackResponse remove_from_blacklist(String userId) throws HttpException {
        return post("Remove_from_blacklist", BlackResponse.class, "username", userId);
    }

    public BlackListResponse blacklist() throws HttpException {
        return post("Blacklist", BlackListResponse.class);
    }

    /** All friends by friend group; ismember tells who is already in group groupId ("" = none). */
    public FriendshipAllBygroupResponse friendlist_add_group(String groupId) throws HttpException {
        // The group id goes under "gid", which the group calls below also use.
        return post("Friendlist_add_group", FriendshipAllBygroupResponse.class, "gid", groupId);
    }

    /** Every group the current user is in. */
    public GetGroupResponse getGroups() throws HttpException {
        // Sends no parameters of its own; only device, u_id and token are added by post.
        return post("GetGroups", GetGroupResponse.class);
    }

    public GetGroupInfoResponse getGroupInfo(String groupId) throws HttpException {
        return post("GetGroupInfo", GetGroupInfoResponse.class, "gid", groupId);
    }

    public SetGroupNameResponse setGroupName(String groupId, String name) throws HttpException {
        return post("SetGroupName", SetGroupNameResponse.class, "gid", groupId, "name", name);
    }

    public SetGroupDescResponse setGroupDesc(String groupId, String desc) throws HttpException {
        return post("SetGroupDesc", SetGroupDescResponse.class, "gid", groupId, "desc", desc);
    }

    public GetGroupMemberResponse getGroupMember(String groupId) throws HttpException {
        return post("GetGroupMember", GetGroupMemberResponse.class, "gid", groupId);
    }

    /** The members sorted by "online", "lasttime" or "addtime". */
    public GetGroupMemberResponse getGroupMember_1(String groupId, String sort) throws HttpException {
        // sort is sent as given; post does not check it against the three values.
        return post("GetGroupMember_1", GetGroupMemberResponse.class, "gid", groupId, "sort", sort);
    }

    public GetGroupMemberInfoResponse getGroupMemberInfo(String groupId, String userId) throws HttpException {
        return post("GetGroupMemberInfo", GetGroupMemberInfoResponse.class, "gid", groupId, "username", userId);
    }

    public AddGroupMemberResponse addGroupMember(String groupId, List<String> memberIds) throws HttpException {
        // The whole id list goes into the map as one value under "l_name" and is serialised along
        // with the rest of the parameters.
        return post("AddGroupMember", AddGroupMemberResponse.class, "gid", groupId, "l_name", memberIds);
    }

    public DeleteGroupMemberResponse deleGroupMember(String groupId, List<String> memberIds) throws HttpException {
        return post("DeleGroupMember", DeleteGroupMemberResponse.class, "gid", groupId, "l_name", memberIds);
    }

    /** One call: the backend method name, the response class and the parameters as key, value pairs. */
    private <T> T post(String name, Class<T> cls, Object... keyValues) throws HttpException {
        // keyValues are read in pairs: each even index is a key, cast to String, and the following
        // entry is its value; for example ("gid", "g1", "name", "n") gives {gid=g1, name=n}.
        Map<String, Object> param = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            param.put((String) keyValues[i], keyValues[i + 1]);
        }
        // device, u_id and token are put after the caller's pairs, so they overwrite any caller
        // key with the same name.
        param.put("device", "2");
        // With no cached user, the request goes out without u_id and token.
        User user = UserCahe.getInstance().getUser();
        if (user != null) {
            param.put("u_id", user.getU_id());
            param.put("token", user.getToken());
        }
        // The method name is passed through RSAUtil.httprsa with Url.RSA_KRY, and the JSON of the
        // parameter map through EncryptUtil.httpencrypt.
        String method = RSAUtil.httprsa(name, Url.RSA_KRY);
        String data = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(param));
        String reqtime = String.valueOf(System.currentTimeMillis());
        String sign;
        try {
            // The signature is taken over method + data + reqtime + Url.API_KEY in exactly this
            // order; changing any part or the order gives a different sign.
            sign = Md5.getMD532(method + data + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            throw new HttpException(e.getMessage());
        }
        FormBody body = new FormBody.Builder()
                .add("method", method)
                .add("param", data)
                .add("reqtime", reqtime)
                .add("sign", sign)
                .build();
        Request request = new Request.Builder().url(Url.host + "WebApiByCloud.ashx").post(body).build();
        String text;
        // try-with-resources closes the response; a non-2xx status or a missing body becomes
        // HttpException carrying the HTTP code.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new HttpException(name + ": HTTP " + response.code());
            }
            // The body is read inside the try, before the response is closed.
            text = response.body().string();
        } catch (IOException e) {
            throw new HttpException(name + ": " + e.getMessage());
        }
        try {
            // A reply that is not a JSON object makes getAsJsonObject throw IllegalStateException,
            // which the outer catch turns into HttpException.
            JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
            // A missing status becomes "", which codeOf maps to 500.
            String status = reply.has("status") ? reply.get("status").getAsString() : "";
            JsonObject out = new JsonObject();
            out.addProperty("code", codeOf(status));
            // msg is copied only when it is present and not JSON null, so otherwise the response's
            // msg keeps its default.
            if (reply.has("msg") && !reply.get("msg").isJsonNull()) {
                out.addProperty("msg", reply.get("msg").getAsString());
            }
            // data is decrypted with EncryptUtil.httpdecrypt; when it is absent or null, no result
            // is added.
            String result = reply.has("data") && !reply.get("data").isJsonNull()
                    ? EncryptUtil.httpdecrypt(reply.get("data").getAsString()) : null;
            // Blank decrypted text is skipped as well, so result stays unset on the response
            // object.
            if (result != null && !result.trim().isEmpty()) {
                JsonElement parsed;
                try {
                    // If the decrypted text fails to parse, it is wrapped as a JSON string, so a
                    // String-typed result still receives it.
                    parsed = JsonParser.parseString(result);
                } catch (JsonSyntaxException e) {
                    parsed = new JsonPrimitive(result);
                }
                out.add("result", parsed);
            }
            // Gson fills code, msg and result by field name; a result whose shape does not fit the
            // class throws JsonSyntaxException and surfaces as HttpException.
            return GSON.fromJson(out, cls);
        } catch (JsonSyntaxException | IllegalStateException e) {
            throw new HttpException(name + ": " + e.getMessage());
        }
    }

    /**
     * Maps status as follows: "1" gives 200; "0", "" or any non-integer gives 500; any other
     * integer passes through unchanged, for example "99" gives 99, "404" gives 404 and "200" gives
     * 200.
     */
    private static int codeOf(String status) {
        if ("1".equals(status)) {
            return 200;
        }
        try {
            int code = Integer.parseInt(status);
            return code == 0 ? 500 : code;
        } catch (NumberFormatException e) {
            return 500;
        }
    }
}
