// Stand-in for the vendor's live-TV programme server (UrlList.liveTVUrl; it can't be had). It
// answers from the programmes it is given, dated by this machine's clock:
//   ctype=4   today's programmes of every channel, <LiveClassList status="0" Time><LiveTvSort
//             AssortName AssortValue><LiveTv TvId Title IsBackView isLive><ContentSet PlayDate>
//             <Content PlayerTime StopTime ProgramName Mid Fid Sid/>.. (TodayProgramInfoParser)
//   ctype=5&tvid=   all days of one channel, <LiveClassList status Time><ContentSet PlayDate>
//             <Content ../>.. (ChannelProgramInfoParser); status "1" and an <Error> for an unknown
//             channel
//   ctype=14  the server time, <LiveClassList status="0" Time="yyyy-MM-dd HH:mm:ss"/> (TimeParser)
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LiveTvServer extends LoopbackServer {

	/** Each programme: { category, channel id, channel title, date, start, stop, name }. */
	private final List<String[]> programmes = new ArrayList<String[]>();

	public LiveTvServer programme(String category, String tvid, String title, String date, String start,
			String stop, String name) {
		programmes.add(new String[] { category, tvid, title, date, start, stop, name });
		return this;
	}

	@Override
	protected synchronized void serve(HttpExchange ex, String path, Map<String, String> p, byte[] body)
			throws IOException {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String ctype = p.getOrDefault("ctype", "");
		String tvid = p.get("tvid");
		StringBuilder x = new StringBuilder();
		String[] open = null;
		for (String[] pr : programmes) {
			boolean today = ctype.equals("4") && pr[3].equals(now.substring(0, 10));
			if (!today && !(ctype.equals("5") && pr[1].equals(tvid)))
				continue;
			// the list is grouped by category, channel and day as it was given
			if (today && (open == null || !open[0].equals(pr[0]))) {
				x.append(open == null ? "" : "</ContentSet></LiveTv></LiveTvSort>").append("<LiveTvSort AssortName=\"")
						.append(pr[0]).append("\" AssortValue=\"").append(pr[0]).append("\">");
				open = null;
			}
			if (today && (open == null || !open[1].equals(pr[1]))) {
				x.append(open == null ? "" : "</ContentSet></LiveTv>").append("<LiveTv TvId=\"").append(pr[1])
						.append("\" Title=\"").append(pr[2]).append("\" IsBackView=\"1\" isLive=\"1\">");
				open = null;
			}
			if (open == null || !open[3].equals(pr[3]))
				x.append(open == null ? "" : "</ContentSet>").append("<ContentSet PlayDate=\"").append(pr[3]).append("\">");
			x.append("<Content PlayerTime=\"").append(pr[4]).append("\" StopTime=\"").append(pr[5])
					.append("\" ProgramName=\"").append(pr[6]).append("\" Mid=\"").append(pr[1]).append("\" Fid=\"")
					.append(pr[1]).append('_').append(pr[3]).append(pr[4]).append("\" Sid=\"1\"/>");
			open = pr;
		}
		if (open != null)
			x.append(ctype.equals("4") ? "</ContentSet></LiveTv></LiveTvSort>" : "</ContentSet>");
		boolean known = !ctype.equals("5") || open != null;
		reply(ex, 200, "<LiveClassList status=\"" + (known ? "0" : "1") + "\" Time=\"" + now + "\">"
				+ (known ? x : "<Error>no such channel</Error>") + "</LiveClassList>");
	}
}
