/*
 * Parses a venue map response into three parts, in this order: exhibitor booths from
 * "AllExhibitors", map image data from "ImgMap" (whose sizing is read from a nested JSON string),
 * and floor levels from "LevelName". All sections are read inside one try, so a failure in one
 * leaves the later sections unread and their fields null. ExhibitorData and LevelData are plain
 * holders for the list entries.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapBoothsResponse extends ErrorResponse {
    /**
     * All map and sizing fields are kept as strings exactly as sent, including numeric ones such
     * as MapWidth and TransverseCount.
     */
    public String Map;
    public String Pic;
    public String PicInfo;
    public String Version;
    public String TransverseCount;
    public String LongitudinalCount;
    public String MapWidth;
    public String MapHeight;
    public String Width;
    public String Height;
    public String Data;
    /**
     * Both lists are null when IsError reports an error or the text is not a JSON object.
     * Otherwise they start empty before any section is read.
     */
    public ArrayList<ExhibitorData> mapExhibitorList=null;
    public ArrayList<LevelData> LevelList=null;
    public static  MapBoothsResponse getObjectFromJson(String result){
        MapBoothsResponse _result = new MapBoothsResponse();

        if (!_result.IsError(result)) {
            try {
                JSONObject responseJsonObj=new JSONObject(result);
                _result.mapExhibitorList=new ArrayList<ExhibitorData>();
                _result.LevelList=new ArrayList<LevelData>();

                if(responseJsonObj.has("AllExhibitors")){
                    // Expects "AllExhibitors" to be an object whose "AllExhibitorsInfo" holds the
                    // array. If either is missing or of another type, the resulting null causes an
                    // exception. The catch prints it, and the ImgMap, LevelName and Version
                    // sections are skipped.
                    JSONObject AllExhibitorsObject=responseJsonObj.optJSONObject("AllExhibitors");
                    JSONArray AllExhibitorsInfo=AllExhibitorsObject.optJSONArray("AllExhibitorsInfo");
                    // getJSONObject throws on a non-object element, so only the booths before it
                    // are kept and the later sections are not read.
                    for (int i=0;i<AllExhibitorsInfo.length();i++){
                        ExhibitorData exhibitorData=new ExhibitorData();
                        JSONObject  responseJsonObject=AllExhibitorsInfo.getJSONObject(i);

                        // BoothID is a string here, whereas ItemFindExhibitor stores it as an int.
                        // optString turns a number such as 12 into "12".
                        exhibitorData.BoothID=responseJsonObject.optString("BoothID");
                        exhibitorData.Name=responseJsonObject.optString("Name");
                        exhibitorData.HallNum=responseJsonObject.optString("HallNum");
                        exhibitorData.Booth=responseJsonObject.optString("Booth");
                        exhibitorData.IsFavorite=responseJsonObject.optBoolean("IsFavorite");
                        exhibitorData.Logo=responseJsonObject.optString("Logo");
                        exhibitorData.Coordinate=responseJsonObject.optString("Coordinate");
                        exhibitorData.BuildingType=responseJsonObject.optString("BuildingType");
                        exhibitorData.Level=responseJsonObject.optString("Level");
                        exhibitorData.PathNum=responseJsonObject.optString("PathNum");
                        exhibitorData.JunctionCoordinate=responseJsonObject.optString("JunctionCoordinate");

                        _result.mapExhibitorList.add(exhibitorData);
                    }
                }
                if(responseJsonObj.has("ImgMap")){
                    JSONObject ImgMapObject=responseJsonObj.optJSONObject("ImgMap");
                    _result.Map=ImgMapObject.optString("Map");
                    _result.Pic=ImgMapObject.optString("Pic");
                    _result.PicInfo=ImgMapObject.optString("PicInfo");
                    _result.Data=ImgMapObject.optString("Data");
                    // PicInfo is itself a JSON string that is parsed a second time. If it is empty
                    // because the key is missing, or not valid JSON, new JSONObject throws, and
                    // the six sizing fields, the levels and Version stay unset.
                    JSONObject PicInfoObject=new JSONObject(_result.PicInfo);

                    _result.TransverseCount=PicInfoObject.optString("TransverseCount");
                    _result.LongitudinalCount=PicInfoObject.optString("LongitudinalCount");
                    _result.MapWidth=PicInfoObject.optString("MapWidth");
                    _result.MapHeight=PicInfoObject.optString("MapHeight");
                    _result.Width=PicInfoObject.optString("Width");
                    _result.Height=PicInfoObject.optString("Height");

                }
                if(responseJsonObj.has("LevelName")){
                    JSONArray LevelNameArray=responseJsonObj.optJSONArray("LevelName");
                    for (int i=0;i<LevelNameArray.length();i++){
                        LevelData levelData=new LevelData();
                        JSONObject  responseJsonObject=LevelNameArray.getJSONObject(i);

                        levelData.Name=responseJsonObject.optString("Name");
                        levelData.ID=responseJsonObject.optString("ID");
                        _result.LevelList.add(levelData);
                    }
                }
               // Version is read last, so any earlier exception leaves it null even when the key
               // is present.
               _result.Version=responseJsonObj.optString("Version");

            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return _result;
    }

    /**
     * Holds one booth. Coordinate and JunctionCoordinate are kept as raw strings and are not split
     * here.
     */
    public static class ExhibitorData{

        public String Name;
        public String HallNum;
        public String Booth;
        public boolean IsFavorite;
        public String Logo;
        public String BoothID;
        public String Coordinate;
        public String BuildingType;
        public String Level;
        public String PathNum;


        public String JunctionCoordinate;

    }

    /**
     * One floor level, with its display name and ID both kept as strings.
     */
    public static class LevelData{
        public String Name;
        public String ID;
    }
}
