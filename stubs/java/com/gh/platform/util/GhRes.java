/* Stand-in for the ghmini plug-in's settings access (not this project's code): reads the plug-in's own
 * resources (stubs/ghmini/res) by name: servers "code|name|address|port" and products "id|price|point". */
package com.gh.platform.util;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gh.sdk.dto.Server;
import com.gh.sdk.plugin.ContextImpl;

import java.util.ArrayList;
import java.util.List;

public class GhRes {
    private static final String PKG = "com.gh.platform";

    private static Resources res(Context context) {
        return ContextImpl.getInstance().getResources(context, context.getResources());
    }

    public static String string(Context context, String name) {
        Resources res = res(context);
        return res.getString(res.getIdentifier(name, "string", PKG));
    }

    private static List<String[]> rows(Context context, String name) {
        Resources res = res(context);
        List<String[]> rows = new ArrayList<>();
        for (String item : res.getStringArray(res.getIdentifier(name, "array", PKG))) {
            rows.add(item.split("\\|"));
        }
        return rows;
    }

    /** [{productId, price, point}] */
    public static JSONArray products(Context context) {
        JSONArray products = new JSONArray();
        for (String[] row : rows(context, "gh_products")) {
            JSONObject product = new JSONObject();
            product.put("productId", row[0]);
            product.put("price", row[1]);
            product.put("point", Integer.parseInt(row[2]));
            products.add(product);
        }
        return products;
    }

    /** Points of the product, 0 for an unknown id. */
    public static int point(Context context, String productId) {
        for (Object product : products(context)) {
            if (((JSONObject) product).getString("productId").equals(productId)) {
                return ((JSONObject) product).getIntValue("point");
            }
        }
        return 0;
    }

    public static List<Server> servers(Context context, String gameCode) {
        List<Server> servers = new ArrayList<>();
        for (String[] row : rows(context, "gh_servers")) {
            Server server = new Server();
            server.setServercode(row[0]);
            server.setServername(row[1]);
            server.setAddress(row[2]);
            server.setPort(row[3]);
            server.setGamecode(gameCode);
            server.setStatus(1);
            server.setRepairNoticeContext("");
            servers.add(server);
        }
        return servers;
    }

    /** The listed server with this code, or null. */
    public static Server server(Context context, String code, String gameCode) {
        for (Server server : servers(context, gameCode)) {
            if (server.getServercode().equals(code)) {
                return server;
            }
        }
        return null;
    }
}
