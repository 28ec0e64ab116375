// Stand-in for the vendor's EPG portal services that the service-URL directory names (paylist and
// account; the servers can't be had). It answers from the films and products it is given:
//   ctype=2                 the columns, <FilmClassList Status="0"><FilmClass FilmClassName
//                           FilmClassID FilmClassUrl/>.. (NavigationManager, FilmClassInfoParser)
//   ctype=3&column=&page=&pagesize=   one page of a column's films, <FilmClass Status PageCount
//                           PageIndex FilmCount FilmClassName><Film Mid Mtype><FilmName/></Film>..
//                           (MovieManager, FilmParser); level=1 keeps only children's films; a
//                           film given a poster has it as ImgUrl and ImgUrlB (the live app's film
//                           panel asks /itv/pay.php with ctype=3 and shows these)
//   ctype=4&filmmid=        the film's detail, <FilmSet Status><Film ..><FilmName/><SourceUrl/>
//                           <Cp CdnType CpId/></Film></FilmSet> (DetailParser); SourceUrl asks
//                           ctype=5&filmmid=<mid>&contentindex= (MovieManager appends the index)
//   ctype=5&filmmid=&contentindex=    the content, <FilmSet Status><Content ContentName
//                           ContentIndex Fid DownUrl/> with the play address in Base64
//                           (ContentInfoParser)
//   action=movieprice&movielist={"mid":{..}}   <FilmPrices><FilmPrice Mid Price/>.. (FilmPriceParser)
//   action=filmorder&filmid= / action=productorder&productid=   a new order number,
//                           <order><status/><resultdesc/><orderid/><pid/><money/><payurl/></order>
//                           (GetOrderResultParser); the money is the film's or product's price
// Status "0" is success (the parsers turn the catalogue's around); an unknown film or column is
// Status "1" with an <Error>. movielist comes as raw JSON, hence a RawLoopbackServer.
package stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EpgServer extends RawLoopbackServer {

	/** mid to { column, name, children ("1"/"0"), price, play address }. */
	private final Map<String, String[]> films = new LinkedHashMap<String, String[]>();
	/** mid to its poster's address. */
	private final Map<String, String> posters = new LinkedHashMap<String, String>();
	/** pid to { name, price }. */
	private final Map<String, String[]> products = new LinkedHashMap<String, String[]>();
	private int orders;

	public EpgServer film(String column, String mid, String name, boolean children, String price, String address) {
		films.put(mid, new String[] { column, name, children ? "1" : "0", price, address });
		return this;
	}

	public EpgServer poster(String mid, String address) {
		posters.put(mid, address);
		return this;
	}

	public EpgServer product(String pid, String name, String price) {
		products.put(pid, new String[] { name, price });
		return this;
	}

	@Override
	protected synchronized String serve(String host, String path, Map<String, String> p) {
		String base = "http://" + host + path + "?";
		String action = p.getOrDefault("action", "");
		if (action.equals("movieprice")) {
			StringBuilder x = new StringBuilder("<FilmPrices>");
			for (Map.Entry<String, String[]> f : films.entrySet()) {
				if (p.getOrDefault("movielist", "").contains("\"" + f.getKey() + "\""))
					x.append("<FilmPrice Mid=\"").append(f.getKey()).append("\" Price=\"").append(f.getValue()[3]).append("\"/>");
			}
			return x.append("</FilmPrices>").toString();
		} else if (action.endsWith("order")) {
			String id = p.get(action.equals("filmorder") ? "filmid" : "productid");
			String[] item = (action.equals("filmorder") ? films : products).get(id);
			String price = item == null ? null : item[action.equals("filmorder") ? 3 : 1];
			String order = item == null ? "" : "O" + (++orders);
			return "<order><status>" + (item == null ? "1" : "0") + "</status><resultdesc>"
					+ (item == null ? "no such item" : "ok") + "</resultdesc><orderid>" + order + "</orderid><pid>"
					+ id + "</pid><money>" + (price == null ? "" : price) + "</money><payurl>"
					+ (item == null ? "" : esc(base + "action=pay&orderid=" + order)) + "</payurl></order>";
		}
		return catalogue(base, p);
	}

	private String catalogue(String base, Map<String, String> p) {
		boolean children = "1".equals(p.get("level"));
		String ctype = p.getOrDefault("ctype", "");
		if (ctype.equals("2") || ctype.equals("3")) {
			String column = p.get("column");
			Set<String> columns = new LinkedHashSet<String>();
			List<String> mids = new ArrayList<String>();
			for (Map.Entry<String, String[]> f : films.entrySet()) {
				if (children && f.getValue()[2].equals("0"))
					continue;
				columns.add(f.getValue()[0]);
				if (f.getValue()[0].equals(column))
					mids.add(f.getKey());
			}
			if (ctype.equals("2")) {
				StringBuilder x = new StringBuilder("<FilmClassList Status=\"0\" PageCount=\"1\" PageIndex=\"1\">");
				for (String c : columns)
					x.append("<FilmClass FilmClassName=\"").append(c).append("\" FilmClassID=\"").append(c)
							.append("\" FilmClassUrl=\"").append(esc(base + "ctype=3&column=" + c)).append("\"/>");
				return x.append("</FilmClassList>").toString();
			}
			if (!columns.contains(column))
				return "<FilmClass Status=\"1\"><Error>no such column</Error></FilmClass>";
			int size = Integer.parseInt(p.getOrDefault("pagesize", "20"));
			int page = Integer.parseInt(p.getOrDefault("page", "1"));
			StringBuilder x = new StringBuilder("<FilmClass Status=\"0\" PageCount=\"")
					.append(Math.max(1, (mids.size() + size - 1) / size)).append("\" PageIndex=\"").append(page)
					.append("\" FilmCount=\"").append(mids.size()).append("\" FilmClassName=\"").append(column).append("\">");
			for (String mid : mids.subList(Math.min(mids.size(), (page - 1) * size), Math.min(mids.size(), page * size)))
				x.append("<Film Mid=\"").append(mid).append("\" Mtype=\"1\"").append(posters.containsKey(mid) ? " ImgUrl=\""
						+ esc(posters.get(mid)) + "\" ImgUrlB=\"" + esc(posters.get(mid)) + "\"" : "").append("><FilmName>").append(films.get(mid)[1])
						.append("</FilmName></Film>");
			return x.append("</FilmClass>").toString();
		}
		String mid = p.getOrDefault("filmmid", "");
		String[] film = films.get(mid);
		if (film == null || !(ctype.equals("4") || ctype.equals("5")))
			return "<FilmSet Status=\"1\"><Error>no such film</Error></FilmSet>";
		if (ctype.equals("4"))
			return "<FilmSet Status=\"0\"><Film Mid=\"" + mid + "\" Mtype=\"1\" Viewtype=\"0\"><FilmName>" + film[1]
					+ "</FilmName><SourceUrl>" + esc(base + "ctype=5&filmmid=" + mid + "&contentindex=")
					+ "</SourceUrl><Cp CdnType=\"1\" CpId=\"1\"/></Film></FilmSet>";
		String index = p.getOrDefault("contentindex", "1");
		return "<FilmSet Status=\"0\"><Content ContentName=\"" + film[1] + "\" ContentIndex=\"" + index + "\" Fid=\""
				+ mid + "_" + index + "\" DownUrl=\""
				+ Base64.getEncoder().encodeToString(film[4].getBytes(StandardCharsets.UTF_8)) + "\"/></FilmSet>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;");
	}
}
