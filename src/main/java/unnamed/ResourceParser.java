/*
 * Turns a card's JSON description into rows of typed items and saves the images embedded in it to
 * disk. load records the card's id in sourceId before anything else, because parsing uses it as
 * the folder name for icon paths and for the image directory under the cache. parseResponse walks
 * data.rows through parseSection, which hands each item string to parseItem; entries that fail or
 * yield nothing are dropped. The card's rows are replaced only when at least one row survives.
 */
package unnamed;

import android.util.Base64;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResourceParser {
    /**
     * Base image directory read once at construction; card folders are named by appending the card
     * id straight onto it.
     */
    private String cacheDir = null;
    /**
     * Id of the card being loaded; -1 until load runs, and overwritten by each load call.
     */
    private int    sourceId = -1;

    public ResourceParser(){
        cacheDir = CardManager.getImageDir();
    }

    private Card parseResponse(String json){
        try {
            int i;
            Card card = new Card();
            JSONObject root = new JSONObject(json);
            JSONObject jObjData = root.getJSONObject("data");
            JSONArray jArrSection = jObjData.getJSONArray("rows");
            // A row that parseSection rejects is skipped rather than failing the whole card.
            for(i = 0;i<jArrSection.length();i++){
                JSONObject jObject = jArrSection.getJSONObject(i);
                CardRow row = parseSection(jObject);
                if(null!=row){
                    card.addRow(row);
                }
            }
            // Images are written only when a row survived; with none the result is null and
            // nothing is written to disk.
            if(card.getRowCount()>0){
                FileStore.createDir(cacheDir+sourceId);

                // embedded images are stored in the card's own folder
                if(jObjData.has("imgs")){
                    JSONArray jArrImgs = jObjData.getJSONArray("imgs");

                    for(i = 0;i<jArrImgs.length();i++){
                        JSONObject jImgItem =  jArrImgs.getJSONObject(i);
                        // Each image has its own try, so a missing title or content skips only
                        // that image and the rest are still saved.
                        try {
                            String fileName = jImgItem.getString("title");
                            String imgDir = cacheDir+sourceId+"/";
                            // A title that resolves outside the card's folder is skipped before
                            // its content is decoded.
                            if(!isInsideDir(imgDir,fileName)){
                                continue;
                            }
                            byte[] imgContent = Base64.decode(jImgItem.getString("content"),Base64.DEFAULT);
                            FileStore.writeFile(imgDir,fileName,imgContent);
                        } catch (JSONException e) {
                        }
                    }
                }
            }else{
                card = null;
            }
            return card;

        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Resolves both paths to canonical form and requires the file to lie strictly below the
     * directory. With dir cache/5/ and name a.png the target is cache/5/a.png and passes;
     * ../6/a.png resolves to cache/6/a.png and fails, as does a name resolving to the directory
     * itself, since the separator must follow. Any IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String fileName){
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private CardItem parseItem(String jsonItem,int type){
        // Empty input yields null, which parseSection treats as an item to skip.
        if(StringUtils2.isEmpty(jsonItem)){
            return null;
        }
        try {
            JSONObject jItem = new JSONObject(jsonItem);
            CardItem item;
            // The row type picks the item class: 1 to 7, 11 and 12 give a plain CardItem, 8 and 13
            // a CompetitionItem, 14 a ContentItem, and any other type gives null.
            switch (type){
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 11:
                case 12:
                    item = new CardItem();
                    item.setIconFolder(String.valueOf(sourceId));
                    if(jItem.has("url")){
                        item.setUrl(jItem.getString("url"));
                    }


                    if(jItem.has("title")){
                        item.setTitle(jItem.getString("title"));
                    }

                    if(jItem.has("img")){
                        // The img key alone pins the item, even when its value is empty or gives
                        // no icon.
                        item.markPinned();
                        String iconPath = jItem.getString("img");
                        if(StringUtils2.isNotEmpty(iconPath)){
                            // "ext:img:" refers to an image saved in the card's folder
                            if(iconPath.startsWith("ext:img:")){
                                item.setIconPath(sourceId+"/"+iconPath.substring(8));
                            }else{
                                if (iconPath.startsWith("http://")) {
                                    item.setIconUrl(iconPath);
                                }
                            }
                        }
                    }

                    break;
                case 8:
                case 13:
                    item = new CompetitionItem();
                    ((CompetitionItem)item).setIconFolder(String.valueOf(sourceId));
                    if(jItem.has("url")){
                        ((CompetitionItem)item).setUrl(jItem.getString("url"));
                    }if(jItem.has("type")){
                        ((CompetitionItem)item).setRaceType(jItem.getInt("type"));
                    }
                    if(jItem.has("default")){
                        ((CompetitionItem)item).setDefault(jItem.getInt("default"));
                    }
                    if(jItem.has("teamA")){
                        ((CompetitionItem)item).setTeam1(jItem.getString("teamA"));
                    }
                    if(jItem.has("teamB")){
                        ((CompetitionItem)item).setTeam2(jItem.getString("teamB"));
                    }
                    if(jItem.has("scoreA")){
                        ((CompetitionItem)item).setScore1(jItem.getString("scoreA"));
                    }
                    if(jItem.has("scoreB")){
                        ((CompetitionItem)item).setScore2(jItem.getString("scoreB"));
                    }
                    if(jItem.has("oversA")){
                        ((CompetitionItem)item).setOvers1(jItem.getString("oversA"));
                    }
                    if(jItem.has("oversB")){
                        ((CompetitionItem)item).setOvers2(jItem.getString("oversB"));
                    }
                    if(jItem.has("location")){
                        ((CompetitionItem)item).setLocation(jItem.getString("location"));
                    }
                    if(jItem.has("versus")){
                        ((CompetitionItem)item).setVersus(jItem.getString("versus"));
                    }
                    if(jItem.has("info")){
                        ((CompetitionItem)item).setInfo(jItem.getString("info"));
                    }
                    if(jItem.has("iconA")){
                        String iconPath = jItem.getString("iconA");
                        // A team icon shorter than 8 characters drops the whole item; otherwise
                        // its first 8 characters, the length of ext:img:, are cut whatever they
                        // are and the card id is put in front.
                        if(iconPath.length()<8){
                            return null;
                        }
                        ((CompetitionItem)item).setIcon1(sourceId+"/"+ iconPath.substring(8));
                    }
                    if(jItem.has("iconB")){
                        String iconPath = jItem.getString("iconB");
                        if(iconPath.length()<8){
                            return null;
                        }
                        ((CompetitionItem)item).setIcon2(sourceId+"/"+ iconPath.substring(8));
                    }

                    if(jItem.has("time")){
                        ((CompetitionItem)item).setTime(jItem.getString("time"));
                    }

                    break;

                case 14:
                    item = new ContentItem();
                    item.setIconFolder(String.valueOf(sourceId));

                    if(jItem.has("url")){
                        ((ContentItem)item).setUrl(jItem.getString("url"));
                    }
                    if(jItem.has("title")){
                        ((ContentItem)item).setTitle(jItem.getString("title"));
                    }
                    if(jItem.has("content")){
                        ((ContentItem)item).setContent(jItem.getString("content"));
                    }
                    if(jItem.has("time")){
                        ((ContentItem)item).setTimeText(jItem.getString("time"));
                    }

                    if(jItem.has("img")){
                        item.markPinned();
                        String iconPath = jItem.getString("img");
                        if(StringUtils2.isNotEmpty(iconPath)){
                            if(iconPath.startsWith("ext:img:")){
                                ((ContentItem)item).setIconPath(sourceId+"/"+iconPath.substring(8));
                            }else{
                                if (iconPath.startsWith("http://")) {
                                    ((ContentItem)item).setIconUrl(iconPath);
                                }
                            }
                        }
                    }
                    break;
                default:
                    item = null;
                    break;
            }
            return item;
        } catch (JSONException e) {
            return null;
        }
    }

    private CardRow parseSection(final JSONObject jObject){
        try {
            CardRow cardRow = new CardRow();
            String jsonItem;
            // A missing or non-integer type throws, and the whole row is discarded.
            int type = jObject.getInt("type");
            cardRow.setType(type);
            // A divider row carries no items, so its items array is never read.
            if(cardRow.isDivider()){
                return cardRow;
            }
            JSONArray jItems = jObject.getJSONArray("items");
            int i;
            for(i = 0;i<jItems.length();i++){
                // Each item is read as a string and parsed again as an object in parseItem.
                jsonItem = jItems.getString(i);
                CardItem item = parseItem(jsonItem, type);
                if(null!=item){
                    cardRow.addItem(item);
                }
            }
            // A non-divider row with no usable items is dropped.
            if(cardRow.isDivider() || cardRow.getItemCount()>0){
                return cardRow;
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    public final boolean load(final String strJson, Card card){
        if(null==strJson || null == card){
            return false;
        }
        // sourceId must be set before parsing, since item icon paths and the image folder are
        // built from it.
        sourceId = card.getId();
        Card data = parseResponse(strJson);
        // On failure the card's existing rows are left untouched; on success they are replaced in
        // full.
        if(null != data){
            card.clearRows();
            card.addRows(data.getRows());
            return true;
        }
        return false;
    }
}
