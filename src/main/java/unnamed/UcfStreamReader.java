/*
 * Reads a token stream of ucf elements and applies each one to app state: show_sites entries
 * become sites through HashUtil, show_card entries become cards through CardManager, and
 * fb_keyword entries set a host and keyword in SettingsManager. parse opens a reader when none is
 * held and loops token by token until the end token or an unreadable stream. The finally block
 * releases the reader on every exit and sets it to null, so a later call opens a new one.
 */
package unnamed;

import java.io.InputStream;
import java.util.HashMap;

public final class UcfStreamReader {
    private UcfTokenReader reader = null;
    /**
     * Loop flag, set when the stream ends or can no longer be read.
     */
    private boolean done;

    private void release(){
        reader.close();
        reader = null;
    }

    public final void parse(InputStream is){

        try {
            done = false;
            if(null == reader){
                reader = new UcfTokenReader();
                reader.open(is,"UTF-8");
                // Rewinds to the start and fetches the first token so getToken has something to
                // report on the first pass.
                reader.setPosition(0);
                reader.next();
            }

            do {
                String elemName;
                try {
                    // token 1 ends the document, token 2 opens an element
                    switch (reader.getToken()) {
                        case 1:
                            done = true;
                            // continue in a do-while jumps to the done test and skips the trailing
                            // next(), which is why the skipping cases call next() themselves.
                            continue;
                        case 2:
                            // Names are lowercased, so UCF and ucf match alike.
                            elemName = reader.getText().toLowerCase();
                            break;
                        case 3:
                            reader.next();
                            continue;
                        case 998:
                            reader.next();
                            continue;
                        default:
                            reader.next();
                            continue;
                    }
                } catch (Exception ex) {
                    // A document that cannot be read on ends the parse.
                    done = true;
                    continue;
                }
                try {
                    if ("ucf".equals(elemName)) {
                        HashMap<String,String> config = new HashMap<String, String>();
                        // Every attribute except type goes into config, and a later attribute with
                        // the same name replaces the earlier value.
                        String type = null;
                        int n = reader.getAttrCount();
                        for (int a = 0; a < n; a++) {
                            String attrName = reader.getAttrName(a);
                            String attrValue = reader.getAttrValue(a);
                            if ("type".equals(attrName)) {
                                type = attrValue;
                            } else {
                                config.put(attrName, attrValue);
                            }
                        }
                        if ("show_sites".equals(type)) {
                            String siteTitle = (String) config.get("value");
                            String iconUrl = (String) config.get("img_front");
                            String siteUrl = (String) config.get("url");
                            String grpTitle = (String) config.get("foldername");
                            // Options become bits: isdeletable 1 gives 1, index 1 adds 2,
                            // ismovable 1 adds 4, so isdeletable=1 with ismovable=1 gives 5. A
                            // missing or non-numeric isdeletable throws, and the site is skipped
                            // by the catch below.
                            int winType = Integer.parseInt((String) config.get("isdeletable")) == 1 ? 1 : 0;
                            if (config.containsKey("index")) {
                                if (Integer.parseInt((String) config.get("index")) == 1) {
                                    winType |= 2;
                                }
                            }
                            if (config.containsKey("ismovable")) {
                                if (Integer.parseInt((String) config.get("ismovable")) == 1) {
                                    winType |= 4;
                                }
                            }
                            HashUtil.getInstance().addSite(grpTitle, siteTitle, siteUrl, iconUrl, winType);
                        }else if ("show_card".equals(type)){
                            // Absent numbers keep their defaults (id -1, the others 0), while a
                            // non-numeric one throws and the card is not added. Absent strings are
                            // passed on as null.
                            int id=-1,update = 0,style = 0,hide = 0;
                            String src_url,more,title, content;
                            if(config.containsKey("id")) {
                                id = Integer.parseInt(config.get("id"));
                            }
                            if(config.containsKey("update")) {
                                update = Integer.parseInt(config.get("update"));
                            }
                            if(config.containsKey("style")) {
                                style = Integer.parseInt(config.get("style"));
                            }
                            content = config.get("content");
                            src_url = config.get("url");
                            title = config.get("title");
                            more = config.get("more");

                            if(config.containsKey("ishide")) {
                                int ishide = Integer.parseInt(config.get("ishide"));
                                // Only exactly 1 hides the card; any other number leaves it shown.
                                if(ishide==1){
                                    hide = 1;
                                }
                            }
                            CardManager.getInstance().addCard(id, src_url, title, content, update, hide, style, more);
                        }else if ("fb_keyword".equals(type)){
                            String keyword = config.get("value");
                            String host = config.get("host");
                            // Host and keyword are checked and stored separately, so either can be
                            // set without the other.
                            if(StringUtils.isNotEmpty(host)){
                                SettingsManager.getInstance().setHost(host);
                            }
                            if(StringUtils.isNotEmpty(keyword)){
                                SettingsManager.getInstance().setKeyword(keyword);
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                // Advancing in its own try keeps parsing going after a failed element; a document
                // that cannot be read on ends the parse.
                try {
                    reader.next();
                } catch (Exception ex) {
                    done = true;
                }
            } while (!done);
        } catch (Throwable t) {
        } finally{
            // Runs on every exit, including after a swallowed Throwable, so the reader is closed
            // and cleared.
            release();
        }
    }
}
