// Stand-in for the AMap search SDK (com.amap.api.services): the map maker's place search runs on
// its servers, which can't be reached here. PoiSearch and Inputtips search this small local list.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public class LocalPlace {

    // name, type, address, city, city code, latitude, longitude
    private static final String[][] PLACES = {
            {"趵突泉", "风景名胜", "济南市历下区趵突泉南路1号", "济南", "0531", "36.6606", "117.0163"},
            {"大明湖", "风景名胜", "济南市历下区大明湖路271号", "济南", "0531", "36.6749", "117.0244"},
            {"泉城广场", "风景名胜", "济南市历下区泉城路", "济南", "0531", "36.6617", "117.0227"},
            {"千佛山", "风景名胜", "济南市历下区经十一路18号", "济南", "0531", "36.6404", "117.0367"},
            {"芙蓉街", "餐饮服务", "济南市历下区芙蓉街", "济南", "0531", "36.6655", "117.0208"},
            {"宽厚里", "餐饮服务", "济南市历下区宽厚所街", "济南", "0531", "36.6583", "117.0232"},
            {"中国移动营业厅(泉城路)", "生活服务", "济南市历下区泉城路180号", "济南", "0531", "36.6636", "117.0252"},
            {"世茂国际广场", "商务住宅", "济南市历下区泉城路268号", "济南", "0531", "36.6632", "117.0282"},
            {"济南站", "交通设施服务", "济南市天桥区车站街19号", "济南", "0531", "36.6706", "116.9903"},
            {"栈桥", "风景名胜", "青岛市市南区太平路12号", "青岛", "0532", "36.0617", "120.3199"},
            {"五四广场", "风景名胜", "青岛市市南区东海西路", "青岛", "0532", "36.0617", "120.3843"},
            {"劈柴院", "餐饮服务", "青岛市市南区中山路", "青岛", "0532", "36.0660", "120.3180"},
            {"天安门广场", "风景名胜", "北京市东城区东长安街", "北京", "010", "39.9034", "116.3976"},
            {"王府井小吃街", "餐饮服务", "北京市东城区王府井大街", "北京", "010", "39.9110", "116.4103"},
            {"北京站", "交通设施服务", "北京市东城区毛家湾胡同甲13号", "北京", "010", "39.9029", "116.4270"},
            {"外滩", "风景名胜", "上海市黄浦区中山东一路", "上海", "021", "31.2402", "121.4903"},
            {"豫园", "风景名胜", "上海市黄浦区福佑路168号", "上海", "021", "31.2272", "121.4921"},
    };

    public final String name;
    public final String address;
    public final LatLonPoint point;

    private LocalPlace(String[] row) {
        name = row[0];
        address = row[2];
        point = new LatLonPoint(Double.parseDouble(row[5]), Double.parseDouble(row[6]));
    }

    /**
     * The places whose name or address holds the keyword, whose type is one of types ("a|b"), in
     * the city given by name ("济南", "济南市") or code ("0531"). An empty value matches every place.
     */
    public static List<LocalPlace> find(String keyword, String types, String city) {
        List<LocalPlace> found = new ArrayList<>();
        for (String[] row : PLACES) {
            boolean keywordOk = empty(keyword) || row[0].contains(keyword) || row[2].contains(keyword);
            boolean typeOk = empty(types) || ("|" + types + "|").contains("|" + row[1] + "|");
            boolean cityOk = empty(city) || city.equals(row[4]) || city.startsWith(row[3]);
            if (keywordOk && typeOk && cityOk) {
                found.add(new LocalPlace(row));
            }
        }
        return found;
    }

    /** Distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
