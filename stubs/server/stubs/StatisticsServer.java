// Stand-in for the SDK's statistics server (the terminalInfoStat address of the url list). A report
// is a POST to <address>?action=<type>&oemid=..&version=2.5 whose body is
// <MessageArray count="n"><Header .../><Array><Message type="<type>"><Body>..</Body></Message>..
// </Array></MessageArray>. The server keeps a report that holds one Header and n Messages of the
// action's type and answers {"status":0,"count":n}; any other request gets {"status":1,"message":".."}.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StatisticsServer extends LoopbackServer {

	/** An accepted report: the query of its address and the root of its body. */
	public static class Report {
		public final Map<String, String> params;
		public final Element messageArray;

		Report(Map<String, String> params, Element messageArray) {
			this.params = params;
			this.messageArray = messageArray;
		}

		/** The first element of that name in the report. */
		public Element first(String tag) {
			return (Element) messageArray.getElementsByTagName(tag).item(0);
		}
	}

	public final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());

	@Override
	protected void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body) throws IOException {
		String action = params.get("action");
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(body)).getDocumentElement();
		} catch (Exception e) {
			reply(ex, 200, "{\"status\":1,\"message\":\"no MessageArray: " + e.getMessage() + "\"}");
			return;
		}
		NodeList messages = root.getElementsByTagName("Message");
		String fault = !ex.getRequestMethod().equals("POST") || action == null ? "no action"
				: !root.getTagName().equals("MessageArray") || root.getElementsByTagName("Header").getLength() != 1
						? "no Header"
						: !String.valueOf(messages.getLength()).equals(root.getAttribute("count")) ? "count" : null;
		for (int i = 0; fault == null && i < messages.getLength(); i++) {
			if (!action.equals(((Element) messages.item(i)).getAttribute("type"))) {
				fault = "Message of another type than " + action;
			}
		}
		if (fault != null) {
			reply(ex, 200, "{\"status\":1,\"message\":\"" + fault + "\"}");
			return;
		}
		reports.add(new Report(params, root));
		reply(ex, 200, "{\"status\":0,\"count\":" + messages.getLength() + "}");
	}
}
