/*
 * Parses a floor-map JSON with map sizes, doors, and subareas holding channels and booth widths,
 * and turns booth addresses into coordinate polylines for a listener. parse fills the instance
 * through parseMessage, which also rebuilds the static areaIds from the doors' area IDs.
 * groupByArea then buckets halls by those IDs into the static hallsByArea, indexed by floor.
 * drawRoute reads that static state and calls the listener, so parse and setPathListener must both
 * run before it. Because both collections are static, the latest parse governs routing for every
 * instance.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapResponse extends ErrorResponse {


    public int mapWidth;
    public int mapHeight;
    public int titleWidth;
    public int titleHeight;
    public int pathWidth;

    public ArrayList<DoorsProperty> doors;

    public ArrayList<ExhibitionHall> halls = new ArrayList<>();
    /**
     * Outer index is the position in areaIds, which drawRoute uses as the floor index. Inner index
     * is the order of halls within that area.
     */
    static private ArrayList<ArrayList<ExhibitionHall>> hallsByArea = new ArrayList<ArrayList<ExhibitionHall>>();

    /**
     * Holds door area IDs in door order with consecutive repeats collapsed. A non-adjacent repeat
     * stays, which gives a second group for the same area.
     */
    public static ArrayList<String> areaIds;

    /**
     * onPath receives one joined line when both ends are on one floor. onPathPair receives the two
     * separate legs when the floors differ.
     */
    public interface PathListener {
        void onPath(ArrayList<double[]> points, int floorIndex);

        void onPathPair(ArrayList<double[]> points1, int floorIndex1, ArrayList<double[]> points2, int floorIndex2);
    }

    /**
     * Edits the list in place and returns the same list, removing only consecutive repeats. The
     * i-- re-checks the same index after the shift, so [A,A,A,B,A] becomes [A,B,A].
     */
    public static ArrayList<String> removeAdjacentDuplicates(ArrayList<String> a) {
        for (int i = 0; i < a.size() - 1; i++) {
            if (a.get(i).equals(a.get(i + 1))) {
                a.remove(i);
                i--;
            }
        }
        return a;
    }

    /**
     * Each argument is four or more comma-separated 1-based numbers: floor, hall within that
     * floor, channel within the hall, and booth within the channel, e.g. "1,2,3,4". A non-numeric
     * part throws NumberFormatException.
     */
    public void drawRoute(String source, String target) {

        String[] route = source.split(",");

        ArrayList<Integer> room = new ArrayList<Integer>();

        ArrayList<Integer> room1 = new ArrayList<Integer>();
        for (int i = 0; i < route.length; i++) {
            int a = Integer.valueOf(route[i]);
            room.add(a);
        }

        String[] route1 = target.split(",");

        for (int i = 0; i < route1.length; i++) {
            int a = Integer.valueOf(route1[i]);
            room1.add(a);
        }


        ArrayList<double[]> points = new ArrayList<double[]>();
        points.add(new double[]{0, 0});
        ArrayList<double[]> points1 = new ArrayList<double[]>();
        points1.add(new double[]{0, 0});
        int floorIndex = room.get(0) - 1;
        int tofloorIndex = room1.get(0) - 1;


        // buildRoutePoints clears and refills the list it is given and returns it, so points2 is
        // points and points3 is points1. Each holds four points: origin, hall entry, channel
        // corner and booth.
        ArrayList<double[]> points2 = buildRoutePoints(room, points);
        ArrayList<double[]> points3 = buildRoutePoints(room1, points1);
        ArrayList<double[]> full_points = new ArrayList<double[]>();

        // On one floor, the shared leading points are dropped and the source leg is reversed, so
        // the line runs from the source booth to the target booth. Different halls give [booth,
        // corner, entry] + [entry', corner', booth']. The same hall also drops the equal entry
        // points. The same channel also drops the corners, leaving two points.
        if (floorIndex == tofloorIndex) {
            points2.remove(0);
            points3.remove(0);
            if (room.get(1).equals(room1.get(1))) {
                points2.remove(0);
                points3.remove(0);
                if (room.get(2).equals(room1.get(2))) {
                    points2.remove(0);
                    points3.remove(0);

                    for (int i = 0; i < points2.size(); i++) {
                        full_points.add(points2.get(points2.size() - 1 - i));
                    }

                    for (int i = 0; i < points3.size(); i++) {
                        full_points.add(points3.get(i));
                    }

                    // The source floor is passed here, and it equals the target floor in this
                    // branch.
                    pathListener.onPath(full_points, room.get(0) - 1);

                } else {

                    for (int i = 0; i < points2.size(); i++) {
                        full_points.add(points2.get(points2.size() - 1 - i));
                    }

                    for (int i = 0; i < points3.size(); i++) {
                        full_points.add(points3.get(i));
                    }

                    pathListener.onPath(full_points, room.get(0) - 1);
                }

            } else {

                for (int i = 0; i < points2.size(); i++) {
                    full_points.add(points2.get(points2.size() - 1 - i));
                }

                for (int i = 0; i < points3.size(); i++) {
                    full_points.add(points3.get(i));
                }

                pathListener.onPath(full_points, room.get(0) - 1);

            }
        } else {
            // Across floors, both legs are passed whole, each starting at the origin {0,0} with
            // its own floor index.
            pathListener.onPathPair(points2, floorIndex, points3, tofloorIndex);
        }

    }

    /**
     * Builds origin, (shiftY, 0), (shiftY, corner) and (shiftY + posY, corner) for one booth
     * address. Each 1-based part is reduced by one before indexing.
     */
    private ArrayList<double[]> buildRoutePoints(ArrayList<Integer> room, ArrayList<double[]> points) {

        int floorIndex = room.get(0) - 1;
        // The hall's shiftY, less 20, gives the first coordinate of every later point.
        int shiftY = hallsByArea.get(floorIndex).get(room.get(1) - 1).shiftY - 20;
        points.clear();
        points.add(new double[]{0, 0});
        points.add(new double[]{shiftY, 0});
        ArrayList<Subareas> mSubareas = hallsByArea.get(floorIndex).get(room.get(1) - 1).subareas;
        int corner;
        // the corner offset depends on the map width
        if (mapWidth == 10400) {
            corner = mSubareas.get(room.get(2) - 1).corner - 91;
        } else {
            corner = mSubareas.get(room.get(2) - 1).corner - 895;
        }
        points.add(new double[]{shiftY, corner});
        ArrayList<Integer> mBooths = mSubareas.get(room.get(2) - 1).booths;
        int posY = 0;
        // Adds booth width plus pathWidth for booths 1..n, then removes booth n's width. With
        // booths [30,40,50], pathWidth 10 and booth 2: 40+50=90, minus 40 gives 50. A booth number
        // above the count makes the final get throw IndexOutOfBoundsException.
        for (int i = 0; i < room.get(3); i++) {
            if (i < mBooths.size()) {
                posY += mBooths.get(i) + pathWidth;
            }
        }
        posY = posY - mBooths.get(room.get(3) - 1);

        points.add(new double[]{posY + shiftY, corner});
        return points;
    }


    /**
     * optInt yields 0 for missing sizes. A JSONException stops parsing but keeps every field
     * filled so far.
     */
    private static MapResponse parseMessage(MapResponse mapResponse, String response) {

        JSONObject jsonItems;
        try {
            jsonItems = new JSONObject(response);

            //parse the map size setting
            mapResponse.mapWidth = jsonItems.optInt("mapWidth");
            mapResponse.mapHeight = jsonItems.optInt("mapHeight");
            mapResponse.titleWidth = jsonItems.optInt("titleWidth");
            mapResponse.titleHeight = jsonItems.optInt("titleHeight");
            mapResponse.pathWidth = jsonItems.optInt("pathWidth");


            //parse the doors setting
            mapResponse.doors = new ArrayList<>();
            // Static and reassigned on each parse, replacing the IDs from the previous map.
            areaIds = new ArrayList<String>();

            // With no doors, areaIds stays empty and the filtering below is skipped.
            if (jsonItems.has("doors")) {
                JSONArray jsonArray = jsonItems.optJSONArray("doors");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

                    DoorsProperty item = new DoorsProperty();
                    item.posX = jsonArray.optJSONObject(i).optInt("x");
                    item.posY = jsonArray.optJSONObject(i).optInt("y");
                    item.degree = jsonArray.optJSONObject(i).optInt("degree");
                    item.line = jsonArray.optJSONObject(i).optInt("line");
                    item.areaId = jsonArray.optJSONObject(i).optString("areaID");
                    item.shiftX = jsonArray.optJSONObject(i).optInt("shiftX");

                    mapResponse.doors.add(item);
                    // One ID is added per door, so doors of one area listed together collapse to a
                    // single entry after filtering.
                    areaIds.add(jsonArray.optJSONObject(i).optString("areaID"));
                }
            }
            //filter adjacent duplicate areaID
            if (!mapResponse.doors.isEmpty()) {
                areaIds = removeAdjacentDuplicates(areaIds);
            }


            //parse the subareas setting
            if (jsonItems.has("subareas")) {

                JSONArray jsonArray = jsonItems.optJSONArray("subareas");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

                    ExhibitionHall item = new ExhibitionHall();
                    // Always non-null, so a hall without "channels" has an empty list.
                    item.subareas = new ArrayList<>();
                    JSONObject subarea = jsonArray.optJSONObject(i);
                    item.areaId = subarea.optString("areaID");
                    item.shiftY = subarea.optInt("shiftY");

                    if (subarea.has("channels")) {

                        JSONArray channels = subarea.optJSONArray("channels");


                        for (int j = 0; channels != null && j < channels.length(); j++) {

                            Subareas subareasItem = new Subareas();
                            JSONObject channelItem = channels.optJSONObject(j);
                            subareasItem.corner = channelItem.optInt("corner");
                            subareasItem.isDoor = channelItem.optInt("isDoor");
                            JSONArray booths = channelItem.optJSONArray("booths");
                            // Booth widths keep their JSON order, which buildRoutePoints relies
                            // on. optInt gives 0 for a non-numeric entry.
                            if (booths != null) {
                                for (int k = 0; k < booths.length(); k++) {
                                    int boothWidth = booths.optInt(k);
                                    subareasItem.booths.add(boothWidth);
                                }
                            }
                            item.subareas.add(subareasItem);
                        }
                    }
                    mapResponse.halls.add(item);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mapResponse;
    }

    public static MapResponse parse(String response) {

        MapResponse res = new MapResponse();

        // On error, parsing and grouping are skipped, so the static areaIds and hallsByArea keep
        // the previous map's values.
        if (res.IsError(response))
            return res;

        res = parseMessage(res, response);

        // Must follow parseMessage, because groupByArea reads the areaIds that parseMessage just
        // rebuilt.
        hallsByArea = groupByArea(res.halls);

        return res;
    }

    public void setPathListener(PathListener pathListener) {
        this.pathListener = pathListener;
    }

    /**
     * Null until setPathListener is called. drawRoute calls it without a check, so routing before
     * that throws NullPointerException.
     */
    private PathListener pathListener;

    /**
     * For each ID in areaIds, collects the halls with a matching areaId in their original order.
     * Halls whose ID matches none are left out.
     */
    public static ArrayList<ArrayList<ExhibitionHall>> groupByArea(ArrayList<ExhibitionHall> halls) {


        ArrayList<ArrayList<ExhibitionHall>> gHall = new ArrayList<ArrayList<ExhibitionHall>>(areaIds.size());

        for (int i = 0; i < areaIds.size(); i++) {

            ArrayList<ExhibitionHall> sHall = new ArrayList<ExhibitionHall>();
            for (int j = 0; j < halls.size(); j++) {

                if (halls.get(j).areaId.equals(areaIds.get(i))) {

                    sHall.add(halls.get(j));
                }
            }
            gHall.add(sHall);
        }


        return gHall;

    }



    /**
     * Filled from the door object's "x", "y", "degree", "line", "areaID" and "shiftX" values.
     */
    public static class DoorsProperty implements Serializable {
        public int posX;
        public int posY;
        public int degree;
        public int line;
        public String areaId;
        public int shiftX;
    }

    public static class Point {
        public int posX;
        public int posY;
        public int posZ;
    }

    public static class ExhibitionHall implements Serializable {
        public String areaId;
        public int shiftY;
        public ArrayList<Subareas> subareas;
    }

    /**
     * corner is the channel's offset, adjusted in buildRoutePoints by a width-dependent constant.
     * booths are widths in walking order.
     */
    public static class Subareas implements Serializable {
        public int corner;
        public int isDoor;
        public ArrayList<Integer> booths = new ArrayList<>();
    }

}
