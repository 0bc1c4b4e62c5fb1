/*
 * Caches form records by name in memory and loads them from an encrypted file through CardFactory
 * the first time getInstance runs. The file is a sequence of UTF strings: "<list>" with the
 * recently used names, then for each form "<form>", its name, its key and alternating field names
 * and values. save writes this sequence and load reads it back with a small state machine. putForm
 * keeps recent in use order and caps it at 100 names by evicting the oldest form, while current
 * caches the last record looked up. Changes reach the file only through saveIfLoaded or clearAll.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import com.uc.bordcast.CardFactory;

/**
 * Cache form data.
 *
 * 表单存储。
 */
public class FormCache {
	private static volatile FormCache instance = null;
	private Hashtable forms = null;
	private ArrayList recent = new ArrayList();
	private FormRecord current;

	private FormCache() {
		forms = new Hashtable();
	}

	/**
	 * Double-checked locking on the volatile field: load finishes before the instance is
	 * published, so other threads see only a loaded cache.
	 */
	public static FormCache getInstance() {
		if (instance == null) {
			synchronized (FormCache.class) {
				if (instance == null) {
					FormCache created = new FormCache();
					created.load();
					instance = created;
				}
			}
		}
		return instance;
	}

	/**
	 * True when both records have the same number of fields and each src field has a name and
	 * value match somewhere in dest; a null src name or key matches anything. Matching is not
	 * one-to-one, so src {a=1, a=1} equals dest {a=1, b=2}.
	 */
	public static boolean sameForm(FormRecord src, FormRecord dest) {
		if (src == null || src.fields.size() != dest.fields.size()) {
			return false;
		}
		boolean rt = (src.name == null || src.name.equals(dest.name))
				&& (src.key == null || src.key.equals(dest.key));
		if (!rt) {
			return false;
		} else {
			for (Iterator i = src.fields.iterator(); i.hasNext();) {
				FormField f1 = (FormField) i.next();
				boolean isSame = false;
				for (Iterator f1Itr = dest.fields.iterator(); f1Itr.hasNext();) {
					FormField f2 = (FormField) f1Itr.next();
					if (f1.name.equals(f2.name) && f1.value.equals(f2.value)) {
						isSame = true;
					}
				}
				if (!isSame) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Drops the singleton so the next getInstance reloads from the file; changes that were not
	 * saved are lost.
	 */
	public static void reset() {
		if (instance != null) {
			FormCache temp = instance;
			if (temp.forms != null) {
				temp.forms.clear();
				temp.forms = null;
			}
			if (temp.recent != null) {
				temp.recent = null;
			}
			instance = null;
		}
		instance = null;
	}

	public static boolean saveIfLoaded() {
		if (instance == null) {
			return false;
		} else {
			return instance.save();
		}
	}

	/**
	 * Reads the file in 512-byte chunks while available() reports data and joins them into one
	 * array of len bytes before parsing. Returns true whenever any bytes were read, even if
	 * parsing stops on an exception; records parsed before that point stay in forms.
	 */
	private boolean load() {
		boolean flag = false;
		InputStream is = CardFactory.openInput("ucformdata.dat");
		if (is != null) {
			Vector v = new Vector();
			int len = 0;
			try {
				while (is.available() > 0) {
					byte[] b = new byte[512];
					// Each chunk is trimmed to the bytes actually read, and len counts them.
					int n = is.read(b);
					if (n <= 0) {
						break;
					}
					if (n < 512) {
						byte[] t = new byte[n];
						System.arraycopy(b, 0, t, 0, n);
						b = t;
					}
					len += n;
					v.add(b);
				}
			} catch (Exception e) {
			} finally {
				CardFactory.closeInput(is);
			}
			if (v.size() != 0) {
				byte[] b = new byte[len];
				if (v.size() == 1) {
					System.arraycopy(v.get(0), 0, b, 0, len);
				} else {
					int pos = 0;
					int temp = 0;
					for (Iterator i = v.iterator(); i.hasNext();) {
						byte[] t = (byte[]) i.next();
						if (len - pos < t.length) {
							temp = len - pos;
						} else {
							temp = t.length;
						}
						System.arraycopy(t, 0, b, pos, temp);
						pos += temp;
					}
				}
				ByteArrayInputStream bais = null;
				DataInputStream dis = null;
				try {
					boolean isList = false;
					/* 0: 表单名, 1: 键, 2: 字段名, 3: 字段值 */
					int state = 0;
					FormRecord r = null;
					String name = null;
					// Parsing reads b right after this call, so decrypt must leave the plain bytes
					// in b.
					StringUtils.decrypt(b, true);
					bais = new ByteArrayInputStream(b);
					dis = new DataInputStream(bais);
					while (dis.available() > 0) {
						String value = dis.readUTF();
						if (value.equals("<list>")) {
							isList = true;
							recent = new ArrayList();
						} else if (value.equals("<form>")) {
							isList = false;
							state = 0;
						} else if (isList) {
							recent.add(value);
						} else {
							// For "<form>", "login", "user", "user", "bob": state 0 creates and
							// registers login, state 1 sets key user, and states 2 and 3 then
							// alternate to add the field user=bob.
							switch (state) {
							case 0:
								r = new FormRecord();
								r.name = value;
								forms.put(r.name, r);
								state++;
								break;
							case 1:
								r.key = value;
								state++;
								break;
							case 2:
								state = 3;
								name = value;
								break;
							case 3:
								FormField f = new FormField(name, value);
								r.fields.add(f);
								state = 2;
								name = null;
								break;
							default:
								break;
							}
						}
					}
				} catch (Exception e) {
				} finally {
					CardFactory.closeInput(bais);
					CardFactory.closeInput(dis);
				}
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * A null key is written as "" and also stored back on the record. Returns true on every path
	 * that ends normally, including when an IOException was caught or openOutput returned null.
	 */
	private boolean save() {
		OutputStream os = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			if (forms != null) {
				dos.writeUTF("<list>");
				int size = recent.size();
				for (int i = 0; i < size; i++) {
					dos.writeUTF((String) recent.get(i));
				}
				for (Enumeration e = forms.elements(); e.hasMoreElements();) {
					FormRecord form = (FormRecord) e.nextElement();
					dos.writeUTF("<form>");
					dos.writeUTF(form.name);
					if (form.key == null) {
						form.key = "";
					}
					dos.writeUTF(form.key);
					Vector fields = form.fields;
					for (Iterator iterator = fields.iterator(); iterator
							.hasNext();) {
						FormField field = (FormField) iterator.next();
						String name = field.name;
						String value = field.value;
						dos.writeUTF(name);
						dos.writeUTF(value);
					}
				}
				byte[] b = baos.toByteArray();
				byte[] enc = StringUtils.encrypt(b);
				os = CardFactory.openOutput("ucformdata.dat");
				if (os != null) {
					os.write(enc);
				}
			}
		} catch (IOException e) {
		} finally {
			CardFactory.closeOutput(baos);
			CardFactory.closeOutput(dos);
			CardFactory.closeOutput(os);
		}
		return true;
	}

	public final String getValue(String formName, String name) {
		if (forms == null) {
			return null;
		} else if (formName == null || name == null) {
			return null;
		}
		// Reuses current when it already has this name; otherwise looks the form up and caches it.
		// getForm works the same way.
		if (current == null || !current.name.equals(formName)) {
			current = (FormRecord) forms.get(formName);
			if (current == null) {
				return null;
			}
		}
		return current.getValue(name);
	}

	public final FormRecord getForm(String formName) {
		if (forms == null) {
			return null;
		} else if (formName == null) {
			return null;
		}

		if (current == null || !current.name.equals(formName)) {
			current = (FormRecord) forms.get(formName);
			if (current == null) {
				return null;
			}
		}
		return current;
	}

	/**
	 * Moves the name to the end of recent, so index 0 holds the name put least recently. A 101st
	 * name evicts index 0 from both recent and forms and clears current if it was that form.
	 * Nothing is saved here.
	 */
	public final boolean putForm(FormRecord form) {
		forms.put(form.name, form);

		if (recent.contains(form.name)) {
			recent.remove(form.name);
			recent.add(form.name);
		} else {
			recent.add(form.name);
		}
		if (recent.size() > 100) {
			String key = (String) recent.remove(0);
			forms.remove(key);
			if (current != null && current.name.equals(key)) {
				current = null;
			}
		}

		// Keeps current pointing at the newest record for its name.
		if (current != null && current.name.equals(form.name)) {
			current = form;
		}
		return true;
	}

	/**
	 * Saves at once, so the file keeps only the "<list>" marker.
	 */
	public final void clearAll() {
		current = null;
		recent.clear();
		forms.clear();
		save();
	}
}
