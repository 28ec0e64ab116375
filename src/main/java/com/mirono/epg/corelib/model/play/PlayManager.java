/*
 * Decides whether a film may be played and returns its authorised play address. The five-argument
 * getAuthPlayUrl loads the film detail and episode content through MovieManager, then getPlayInfo
 * queries the auth server through getPlayCheckInfo and classifies the film as free, ordered,
 * viewed or charged. The product it picks supplies pid and ptype to the long getAuthPlayUrl, which
 * re-encodes the download address for ChargePlay and passes everything to AuthManager. The IPlay
 * set by init is only stored and returned.
 */
package com.mirono.epg.corelib.model.play;

import android.util.Base64;

import com.mirono.epg.ap.Ad;
import com.mirono.epg.ap.AuthManager;
import com.mirono.epg.corelib.model.account.Product;
import com.mirono.epg.corelib.model.movie.Content;
import com.mirono.epg.corelib.model.movie.ContentInfo;
import com.mirono.epg.corelib.model.movie.Detail;
import com.mirono.epg.corelib.model.movie.MovieManager;
import com.mirono.tvutils.BaseApplication;
import com.mirono.tvutils.LogUtil;

import java.util.List;

public class PlayManager {

	// 播放类型; Preview (MironoPlay.getPlayUrl) plays the download address as CDN does
	public enum PlayType {
		/**
		 * Only ChargePlay changes behaviour here; every other type leaves the download address
		 * untouched.
		 */
		CDN, PlayFromOrderList, ChargePlay, Preview
	}

	public enum OrderInfo {
		FREE, ORDERED, VIEWED, CHARGE
	}

	private static PlayManager instance = new PlayManager();
	private IPlay play = null;

	public static final String SOHU_FILM = "2";

	private PlayManager() {

	}

	public static PlayManager GetInstance() {
		return instance;
	}

	public IPlay getPlay() {
		return play;
	}

	public void init(IPlay play) {
		this.play = play;
	}

	/**
	 * 获取电影的信息（免费、已订购、已购买或付费）
	 */
	public PlayInfo getPlayInfo(String mid, String fid, String sid,
			String mType, String cdnType, String cpid) {
		// Delegates to the four-argument overload.
		return getPlayInfo(mid, fid, sid, mType);
	}

	/**
	 * Status "0" means playable, with a current product set; "1" means failure, with only a
	 * message. Example: products p1 (fee "5") and p2, with order "0" and pid "p2", give ORDERED
	 * with p2 as current product; with order "1" and viewed "1" the result is CHARGE with p1.
	 */
	public PlayInfo getPlayInfo(String mid, String fid, String sid, String mType) {
		PlayInfo info = new PlayInfo();
		// At most two passes. Each success branch returns, so a second pass runs only after a
		// failure, and after a null check result it follows a restart of authentication.
		for (int i = 0; i < 2; i++) {
			PlayCheckInfoNew playCheckInfo = getPlayCheckInfo(mid, fid, sid,
					mType);
			if (playCheckInfo != null) {
				if ("0".equals(playCheckInfo.getStatus())) {
					List<Product> productList = playCheckInfo.getProductList();
					if (productList != null && productList.size() > 0) {
						info.setProductList(productList);
						/**
						 * 判断是否是免费的
						 */
						if ("0".equals(productList.get(0).getFee())) {
							info.setStatus("0");
							info.setOrderInfo(OrderInfo.FREE);
							info.setCurrentProduct(productList.get(0));
							info.setOrderDescription("该影片是免费影片");
							info.setEndTime(null);
							return info;
						}
						// An order flag of "0" counts only when the returned pid matches a listed
						// product; otherwise the film falls through to the viewed and charge
						// checks.
						if ("0".equals(playCheckInfo.getOrder())) {
							int size = productList.size();
							for (int j = 0; j < size; j++) {
								if (playCheckInfo.getPid().equals(
										productList.get(j).getPid())) {
									info.setStatus("0");
									info.setCurrentProduct(productList.get(j));
									info.setOrderInfo(OrderInfo.ORDERED);
									info.setEndTime(playCheckInfo.getEndtime());
									info.setOrderDescription("您已订购了"
											+ productList.get(j).getName());
									return info;
								}
							}
						}

						if ("0".equals(playCheckInfo.getViewed())) {
							info.setStatus("0");
							info.setCurrentProduct(productList.get(0));
							info.setOrderInfo(OrderInfo.VIEWED);
							info.setEndTime(playCheckInfo.getEndtime());
							info.setOrderDescription("您已购买过该影片，有效期至"
									+ playCheckInfo.getEndtime());
							return info;
						}
						info.setStatus("0");
						info.setCurrentProduct(productList.get(0));
						info.setOrderInfo(OrderInfo.CHARGE);
						info.setEndTime(null);
						info.setOrderDescription("该影片是付费影片");
						return info;
					}
					// A successful check with no products is still a failure, and the loop tries
					// again.
					info.setStatus("1");
					info.setOrderDescription("获取影片产品信息出错");
				} else {
					info.setStatus("1");
					info.setOrderDescription(playCheckInfo.getMessage());
				}
			} else {
				// 重新注册认证
				AuthManager.GetInstance().startAuth();
				info.setStatus("1");
				info.setOrderDescription("获取影片产品信息出错");
			}
		}
		// After two failed passes, info holds only the last message and no current product, which
		// getAuthPlayUrl treats as not playable.
		return info;
	}

	/**
	 * 获取电影最终播放地址以及电影详情
	 * 
	 * @param playtype
	 *            播放类型
	 */
	public Ad getAuthPlayUrl(String mid, String sid, PlayType playtype,
			String position, String type) {
		// Returns null if the detail is missing or its status is not "1", if the content for sid
		// is missing or not "1", or if getPlayInfo chose no product.
		Detail detailFromMid = MovieManager.GetInstance().getDetailFromMid(mid);
		if (detailFromMid == null) {
			return null;
		} else {
			if ("1".equals(detailFromMid.getStatus())) {
				ContentInfo contentInfo = MovieManager.GetInstance()
						.getContentInfo(detailFromMid.getContentUrl(), sid);
				if (contentInfo == null) {
					return null;
				} else {
					if ("1".equals(contentInfo.getStatus())) {
						Content content = contentInfo.getContent();
						PlayInfo playInfo = PlayManager.GetInstance()
								.getPlayInfo(mid, content.getFid(),
										content.getContentIndex(),
										detailFromMid.getMType(),
										detailFromMid.getCdnType(),
										detailFromMid.getCpid());
						if (playInfo.getCurrentProduct() == null) {
							return null;
						} else {
							Product currentProduct = playInfo
									.getCurrentProduct();
							return getAuthPlayUrl(mid, sid,
									content.getFid(), currentProduct.getPid(),
									currentProduct.getPtype(),
									content.getDownUrl(), playtype, detailFromMid.getCdnType(), detailFromMid.getCpid(),
									detailFromMid.getMType(), position,
									detailFromMid.getIspid(),
									detailFromMid.getCoderate(),
									detailFromMid.getMediumtype(),
									detailFromMid.getEpgid(), type,
									detailFromMid.getViewType());
						}
					} else {
						return null;
					}
				}
			} else {
				return null;
			}
		}
	}

	public Ad getAuthPlayUrl(String mid, String sid, String fid, String pid,
			String ptype, String downUrl, PlayType playtype, String cdnType,
			String cpid, String mtype, String position, String ispid,
			String coderate, String mediumtype, String epgid, String type, String viewtype) {
		String playUrl = downUrl;
		if (playtype == PlayType.ChargePlay) {
			playUrl = changeDownUrlToCharge(downUrl);
		}
		return AuthManager.GetInstance().getPlayUrl(mid, sid, fid, pid, ptype,
				playUrl, mtype, position, ispid, coderate,
				mediumtype, epgid, cpid, cdnType, type, viewtype);
	}

	/**
	 * Decodes downUrl from Base64, appends "&time=1" to the decoded text and re-encodes the result
	 * without line breaks. A downUrl that is not valid Base64 makes Base64.decode throw
	 * IllegalArgumentException.
	 */
	private String changeDownUrlToCharge(String downUrl) {

		byte[] bytes = Base64.decode(downUrl, Base64.DEFAULT);

		String bytesNewInfoString = new String(bytes) + "&time=1";

		byte[] bytes2 = bytesNewInfoString.getBytes();
		return Base64.encodeToString(bytes2, Base64.NO_WRAP);
	}

	/**
	 * 鉴权
	 */
	private PlayCheckInfoNew getPlayCheckInfo(String mid, String fid,
			String sid, String mType) {
		// Any exception while fetching or parsing is logged and turned into null, which
		// getPlayInfo answers by restarting authentication.
		String playCheckInfoUrl = getPlayCheckInfoUrl(mid, fid, sid, mType);
		PlayCheckInfoNew info = null;
		PlayCheckInfoNewParser playCheckInfoNewParser = new PlayCheckInfoNewParser();
		try {
			playCheckInfoNewParser.setUrl(playCheckInfoUrl);
			info = playCheckInfoNewParser.getInfo();
		} catch (Exception e) {
			info = null;
			LogUtil.d("getPlayCheckInfo----->Exception");
		}
		return info;
	}

	/**
	 * Produces the auth server base, then /query?reqinfo= with an XML req and data wrapper around
	 * a JSON object of action, mid, sid, fid, mtype and product "1", then &token= with the token
	 * for the auth MD5 port. The values go in as given, between quotes.
	 */
	public String getPlayCheckInfoUrl(String mid, String fid, String sid,
			String mType) {
		StringBuilder sb = new StringBuilder();
		sb.append(AuthManager.GetInstance().getAuthServer());
		sb.append("/query?reqinfo=<req>");
		sb.append("<data>{\"action\":\"query\"");
		sb.append(",\"mid\":");
		sb.append("\"");
		sb.append(mid);
		sb.append("\"");
		sb.append(",\"sid\":");
		sb.append("\"");
		sb.append(sid);
		sb.append("\"");
		sb.append(",\"fid\":");
		sb.append("\"");
		sb.append(fid);
		sb.append("\"");
		sb.append(",\"mtype\":");
		sb.append("\"");
		sb.append(mType);
		sb.append("\"");
		sb.append(",\"product\":\"1\"");
		sb.append("}");
		sb.append("</data>");
		sb.append("</req>");
		sb.append("&token=");

		String token = BaseApplication.GetInstance().getTokenWithPort(
				AuthManager.GetInstance().getAuthMd5Port());
		sb.append(token);
		LogUtil.d("getPlayCheckInfo-->" + sb.toString());
		return sb.toString();
	}

}
