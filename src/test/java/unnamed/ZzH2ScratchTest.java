package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzH2ScratchTest {
    @Test
    public void t() throws Exception {
        LocalServer s = LocalServer.start(0, null);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://" + s.getHost() + "/usquery.php").openConnection();
        c.setDoOutput(true); c.getOutputStream().write(new byte[3]);
        byte[] r = c.getInputStream().readAllBytes();
        System.out.println("LEN " + r.length + " first " + r[0] + "," + r[3]);
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(r));
        in.skipBytes(16);
        UsResponse u = new UsResponse(); u.read(in);
        System.out.println("items " + u.getItems().size() + " avail " + in.available());
        UsDataManager.getInstance().handleResponse(new java.io.DataInputStream(new java.io.ByteArrayInputStream(r)), "x");
        System.out.println("md5 " + UsDataManager.getInstance().getValue("sl_uc_param") + " assoc " + StatsRequestBuilder.associationUrl);
        ClientParamList l = new ClientParamList();
        System.out.println("load " + UsDataManager.getInstance().loadBean("sl_uc_param", l) + " " + l.getItems().size());
        s.stop();
    }
}
