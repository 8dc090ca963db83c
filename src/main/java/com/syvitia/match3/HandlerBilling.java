/*
 * Connects the game's message bus to an in-app payment SDK and to a WeChat pay API. The static
 * instance registers its three request handlers with MsgMgr when it is built. Requests arrive as
 * protobuf bytes, are parsed, and every answer goes back through MsgMgr.sendMessage.
 * updateIggPayment creates the payment object, and its arguments are cached so that initialize and
 * reload can rebuild it later. Listener callbacks set failure flags that later billing requests
 * check, and the product list is loaded once and then reused for price answers and WeChat item
 * lookup.
 */
package com.syvitia.match3;

import android.content.Intent;
import android.util.Log;

import com.android.trivialdrives.util.Purchase;
import com.syvitia.engine.platform.network.IMsgHandler;
import com.syvitia.engine.platform.network.MsgMgr;
import com.syvitia.engine.platform.network.ProtocolMsg;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;
import com.syvitia.match3.utils.DeviceUtilEx;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGCurrency;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.configure.IGGPaymentConfigure;
import com.syvitia.sdk.payment.google.IGGPayment;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.util.List;

public class HandlerBilling extends IMsgHandler {

	public static final String TAG = "HandlerBilling";
	/**
	 * Code prefixes placed at the start of the strResult text in billing responses.
	 */
	public static final String NO_ERROR = "0";
	public static final String ERR_NOT_AVAILABLE = "1";
	public static final String ERR_FAILED = "2";

	/**
	 * Built when the class loads, so the message registrations in the constructor happen at that
	 * point.
	 */
	private static HandlerBilling   s_Instance = new HandlerBilling();
	private Match3Activity      	m_Activity = null;
	private IGGPayment              m_IggPayment = null;
	/**
	 * Item id of the latest billing or WeChat request. The failure callback uses it when no
	 * purchase object is given, and onResume reports it.
	 */
	private String                  m_strPcId = null;
	/**
	 * Set by the starting callback and cleared only in disposeIggPayment, so a failure blocks
	 * billing until the payment object is rebuilt.
	 */
	private boolean                 m_startingFailed = false;
	private boolean                 m_prepareFailed = false;
	private List<IGGGameItem>       m_productItems = null;
	/**
	 * True once a product load has finished, whether it worked or not. Later list requests are
	 * then answered from m_productItems without loading again.
	 */
	private boolean                 m_bGetProductList = false;
	/**
	 * Latest product-list request. A pending load answers whichever request is stored here when
	 * its callback fires.
	 */
	private MsgJNI.MsgLocGetProductListReq m_msgReq = null;
	/**
	 * Holds the return value of the WeChat sendReq call. onResume reports a result only while this
	 * is true.
	 */
	private boolean                 m_openWXPayment = false;

	public HandlerBilling() {
		// The handler method names are passed as strings, so they must stay in step with the
		// public method names below.
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_RECHARGE_BILLING_REQ_VALUE,  this, "onRequestBilling");
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOG_GET_PRODUCT_LIST_REQ_VALUE,  this, "onRequestProductList");
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_WE_CHAT_PAY_REQ_VALUE,  this, "onRequestWeChatPay");
	}

	public static HandlerBilling getInstance() { return s_Instance; }

	/**
	 * Always returns true, because exceptions are only printed. Any old payment object is
	 * disposed, and it is rebuilt only when updateIggPayment has already filled the cache.
	 */
	public boolean initialize(Match3Activity activity) {
		m_Activity = activity;
		try {
			disposeIggPayment();
			if(m_IggPaymentCache != null) {
				updateIggPayment(m_IggPaymentCache.gameId, m_IggPaymentCache.iggId, m_IggPaymentCache.androidPaymentKey);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Returns false only when initialize has not yet supplied an activity.
	 */
	public boolean reload() {
		if (m_Activity == null){
			return false;
		}
		disposeIggPayment();
		if(m_IggPaymentCache != null) {
			updateIggPayment(m_IggPaymentCache.gameId, m_IggPaymentCache.iggId, m_IggPaymentCache.androidPaymentKey);
		}
		return true;
	}

	public boolean onResume() {
		if (m_openWXPayment) {
			// Result number 3 is converted by RESULT_PAY.valueOf in sendWeChatPayResult, which
			// also clears the flag.
			sendWeChatPayResult(m_strPcId, 3);
		}
		return true;
	}

	public void updateIggPayment(String gameId, String iggId, String androidPaymentKey) {
		// The cache is written first so that a later reload can repeat this call with the same
		// arguments.
		m_IggPaymentCache = new IggPaymentCache();
		m_IggPaymentCache.gameId = gameId;
		m_IggPaymentCache.iggId = iggId;
		m_IggPaymentCache.androidPaymentKey = androidPaymentKey;
		IGGSDK.sharedInstance().setPaymentKey(androidPaymentKey);

		// The listener is installed only when the object is created. Later calls just update the
		// key and the ids on the existing object.
		if (m_IggPayment == null) {
			m_IggPayment = new IGGPayment(m_Activity, gameId, iggId);
			m_IggPayment.initialize(new IGGPayment.IGGPurchaseListener() {
				@Override
				public void onIGGPurchaseStartingFinished(IGGException error) {
					if(error.isOccurred()) {
						m_startingFailed = true;
					}
				}
				@Override
				public void onIGGPurchasePreparingFinished(IGGException iggError) {
					if (!iggError.isOccurred()) {
						// Google Play prices are enabled only after preparing succeeds, and
						// pasrseProductList reads those prices.
						IGGPaymentConfigure.sharedInstance().setGetGooglePlayPrice(true);
						Log.d("billing", "iggpayment setup succeeded");
					} else {
						IGGPaymentConfigure.sharedInstance().setGetGooglePlayPrice(false);
						Log.d("billing", "iggpayment setup failed");
						m_prepareFailed = true;
					}
				}

				@Override
				public void onIGGPurchaseFinished(IGGException iggError, Purchase iabPurchase, IGGPaymentGatewayResult gatewayResult) {
					// The success response uses the purchase SKU as its id.
					MsgJNI.MsgLocBillingResponse msgResponse = createBillingRespone(MsgJNI.MsgLocBillingResponse.RESULT_BILLING.RESULT_SUCCESS, NO_ERROR, iabPurchase.getSku());
					MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
					Log.d("billing", "onIGGPurchaseFinished purchaseState==IGGPayment.PurchaseState.CURRENT_PURCHASE");
				}

				@Override
				public void onIGGPurchaseFailed(IGGException iggError, IGGPayment.IGGPurchaseFailureType errorType, Purchase iabPurchase) {
					// Falls back to the item id stored by the last billing or WeChat request.
					String orderId = m_strPcId;
					if(iabPurchase != null) {
						orderId  = iabPurchase.getSku();
					}
					// Gateway, purchase and setup failures send RESULT_FAILED with the ERR_FAILED
					// prefix. A cancel sends RESULT_CANCELED with no prefix. Any other failure
					// type sends nothing. strResult joins the code, a space, the type text and the
					// description, with no separator between the last two.
					if (errorType == IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY) {
						String description = "Succeeded to make a purchase, but failed on the communication with IGG Payment Gateway";
						MsgJNI.MsgLocBillingResponse msgResponse = createBillingRespone(MsgJNI.MsgLocBillingResponse.RESULT_BILLING.RESULT_FAILED, ERR_FAILED + " " + errorType.toString() + description, orderId);
						MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
						Log.d("billing", "onIGGPurchaseFailed errorType==IGGPurchaseFailureType.IGG_GATEWAY");
					}else if(errorType == IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE) {
						String description = "Failed to make a purchase";
						MsgJNI.MsgLocBillingResponse msgResponse = createBillingRespone(MsgJNI.MsgLocBillingResponse.RESULT_BILLING.RESULT_FAILED, ERR_FAILED + " " + errorType.toString() + description,orderId);
						MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
						Log.d("billing", "onIGGPurchaseFailed errorType==IGGPurchaseFailureType.IAB_PURCHASE");
					}else if (errorType == IGGPayment.IGGPurchaseFailureType.IAB_CANCELED) {
						String description = "cancel to make a purchase";
						MsgJNI.MsgLocBillingResponse msgResponse = createBillingRespone(MsgJNI.MsgLocBillingResponse.RESULT_BILLING.RESULT_CANCELED, errorType.toString() + description,orderId);
						MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
						Log.d("billing", "onIGGPurchaseCanceled errorType==IGGPurchaseFailureType.IAB_CANCELED");
					} else if (errorType == IGGPayment.IGGPurchaseFailureType.IAB_SETUP) {
						String description = "Failed setup purchase";
						MsgJNI.MsgLocBillingResponse msgResponse = createBillingRespone(MsgJNI.MsgLocBillingResponse.RESULT_BILLING.RESULT_FAILED, ERR_FAILED + " " + errorType.toString() + description, orderId);
						MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
						Log.d("billing", "onIGGPurchaseFailed errorType==IGGPurchaseFailureType.IAB_SETUP");
					}
				}
			});
		}else {
			IGGSDK.sharedInstance().setPaymentKey(androidPaymentKey);
			m_IggPayment.setGameId(gameId);
			m_IggPayment.setIggId(iggId);
		}
	}

	public void terminate() {
		disposeIggPayment();
	}

	private void disposeIggPayment() {
		try {
			if (m_IggPayment != null) {
				m_IggPayment.finalize();
				m_IggPayment = null;
				// The flags are reset together with the object. m_productItems is kept, but the
				// cleared m_bGetProductList makes the next list request load again.
				m_startingFailed = false;
				m_prepareFailed = false;
				m_bGetProductList = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The checks run in a fixed order: Google Play support, starting failure, prepare failure,
	 * then payment object present. Only the fourth branch starts a payment, and its outcome
	 * arrives later through the purchase listener. A parse error is printed and no answer is sent.
	 */
	public void onRequestBilling(int msgId, RawDataInputStream dataReader) {
		try {
			MsgJNI.MsgLocBillingRequest msg = MsgJNI.MsgLocBillingRequest.parseFrom(dataReader.getData());

			if (msg != null) {
				if (!DeviceUtilEx.isSupportGooglePlay(m_Activity)) {
					MsgJNI.MsgLocBillingResponse msgResponse = createBillingRespone(
							MsgJNI.MsgLocBillingResponse.RESULT_BILLING.RESULT_UNSUPPORT,
							ERR_NOT_AVAILABLE + "(GooglePlay is not available)", msg.getStrItemId());
					MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
				} else if (m_startingFailed) {
					MsgJNI.MsgLocBillingResponse msgResponse = createBillingRespone(
							MsgJNI.MsgLocBillingResponse.RESULT_BILLING.RESULT_STARTING_FAILED,
							ERR_NOT_AVAILABLE + "(Starting failed)", msg.getStrItemId());
					MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
				}else if (m_prepareFailed) {
					MsgJNI.MsgLocBillingResponse msgResponse = createBillingRespone(
							MsgJNI.MsgLocBillingResponse.RESULT_BILLING.RESULT_PREPARE_FAILED,
							ERR_NOT_AVAILABLE + "(Prepare failed)", msg.getStrItemId());
					MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
				}else if (m_IggPayment != null){
					Log.d("billing", "onRequestBilling m_IggPayment != null");
					// Stored before pay() so that a failure callback without a purchase object can
					// still name the item.
					m_strPcId = msg.getStrItemId();
					m_IggPayment.pay(msg.getStrItemId());
				}else {
					MsgJNI.MsgLocBillingResponse msgResponse = createBillingRespone(
							MsgJNI.MsgLocBillingResponse.RESULT_BILLING.RESULT_FAILED,
							ERR_NOT_AVAILABLE + "(iggpayment is null)",
							msg.getStrItemId());
					MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
					Log.d("billing", "onRequestBilling m_IggPayment == null");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A parse IOException goes to the caller. The first request after a dispose needs m_IggPayment
	 * to be set, because it starts a load.
	 */
	public void onRequestProductList(int msgId, RawDataInputStream dataReader) throws IOException {
		MsgJNI.MsgLocGetProductListReq msg = MsgJNI.MsgLocGetProductListReq.parseFrom(dataReader.getData());
		m_msgReq = msg;
		if (m_bGetProductList){
			pasrseProductList(msg);
		}
		else{
			// Both callbacks mark the list as loaded and answer the stored request. A failed load
			// leaves m_productItems null, so the answer has no products.
			m_IggPayment.loadItems("android", new IGGPayment.IGGPaymentItemsListener() {
				@Override
				public void onPaymentItemsLoadFinished(IGGException error, List<IGGGameItem> list) {
					if (error.isNone()){
						Log.e(TAG, "get product successfully");
						m_productItems = list;
					} else {
						m_productItems = null;
					}
					m_bGetProductList = true;
					pasrseProductList(m_msgReq);
				}
                @Override
                public void onLoadCachePaymentItemsFinished(List<IGGGameItem> list) {
                    // An empty cached list is treated the same as no list.
                    if (null == list || list.size() <= 0) {
                        m_productItems = null;
                    } else {
                        m_productItems = list;
                    }
                    m_bGetProductList = true;
                    pasrseProductList(m_msgReq);
                }
			});
		}
	}

	/**
	 * For each requested id, in request order, takes the first loaded item whose id matches and
	 * adds one ProductInfo with its price and currency sign. Ids with no usable match are left
	 * out, and the answer is sent even when it is empty.
	 */
	private void pasrseProductList(MsgJNI.MsgLocGetProductListReq msg){
		MsgJNI.MsgLocGetProductionListAns.Builder mbuilder = MsgJNI.MsgLocGetProductionListAns.newBuilder();

		int size = msg.getProductIdsCount();
		if (m_productItems != null) {
			int productSize = m_productItems.size();
			for (int i = 0; i < size; ++i) {
				String pcId = msg.getProductIds(i);
				for (int j = 0; j < productSize; ++j) {
					IGGGameItem productDetails = m_productItems.get(j);
					if (pcId.equals(productDetails.getId().toString())) {
						String sign = "";
						String eMoney = "";
						try {
							double price1 = productDetails.getPurchase().getPrice();
							productDetails.getPurchase().getGooglePlayPriceCurrencyCode();
							String price3 = productDetails.getPurchase().getGooglePlayCurrencyPrice();
							productDetails.getPurchase().getUSDPrice();
							IGGCurrency.Currency t = productDetails.getPurchase().getCurrency();
							productDetails.getPurchase().getPriceByCurrency(t);
							// With no Google Play price string, the numeric price is used with the
							// currency enum's text as the sign.
							if (price3 == null) {
								eMoney = String.valueOf(price1);
								sign = t.toString();
							} else {
								if (!price3.isEmpty()) {
									if (!price3.equals("0")) {
										// Splits at the first digit. For example, "HK$12.00" gives
										// index 3, so sign is "HK$" and eMoney is "12.00". With
										// "0", or with no digit, both stay empty and the checks
										// below skip the item.
										int index = getFirstNumberIndex(price3);
										if (index != -1) {
											sign = price3.substring(0, index);
											eMoney = price3.substring(index, price3.length());
										}
									}
								} else {
									// This continue moves to the next loaded item, so a later item
									// with the same id can still match.
									continue;
								}
							}
							if (sign.isEmpty()) {
								continue;
							}
							if (eMoney.isEmpty()) {
								continue;
							}
							if (eMoney.equals("0")) {
								continue;
							}
						} catch (Exception e) {

						}
						MsgJNI.ProductInfo.Builder b = mbuilder.addProductListBuilder();
						b.setProductId(pcId);
						b.setPrice(eMoney);
						b.setSign(sign);
						// Stops at the first usable match, so each requested id yields at most one
						// entry.
						break;
					}
				}
			}
		}
		MsgJNI.MsgLocGetProductionListAns msgResponse = mbuilder.build();
		MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
	}

	/**
	 * Only builds the response; each caller sends it itself.
	 */
	public MsgJNI.MsgLocBillingResponse createBillingRespone(MsgJNI.MsgLocBillingResponse.RESULT_BILLING result, String strResult, String strPcId) {
		MsgJNI.MsgLocBillingResponse.Builder mbuilder = MsgJNI.MsgLocBillingResponse.newBuilder();
		mbuilder.setResult(result);
		mbuilder.setStrResult(strResult);
		mbuilder.setStrPcId(strPcId);

		MsgJNI.MsgLocBillingResponse response = mbuilder.build();

		return response;
	}

	/**
	 * Returns false without forwarding when there is no payment object, no helper, or the payment
	 * is not available. Otherwise the helper's answer is returned.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if(m_IggPayment == null
			|| m_IggPayment.getIABHelper() == null
			|| !m_IggPayment.isAvailable()){
			return false;
		}
		return m_IggPayment.getIABHelper().handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns -1 for null, for an empty string, or when there is no digit. Character.isDigit also
	 * accepts non-ASCII digits.
	 */
	private int getFirstNumberIndex(String str) {
		if (str == null) {
			return -1;
		}
		if (str.isEmpty()) {
			return -1;
		}
		int size = str.length();
		for (int i = 0; i < size; ++i) {
			if (Character.isDigit(str.charAt(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The item must be in the loaded product list, otherwise nothing is sent and no answer is
	 * posted. The item id travels in extData.
	 */
	public void onRequestWeChatPay(int msgId, RawDataInputStream dataReader) throws IOException {
		m_strPcId = MsgJNI.MsgWeChatPayReq.parseFrom(dataReader.getData()).getStrPcId();
		IGGGameItem item = getItemByPcId(m_strPcId);
		if (item != null) {
			PayReq req = new PayReq();
			req.appId = HandlerMisc.getInstance().getWeChatAppId();
			req.extData = item.getId().toString();
			m_openWXPayment = WXUtils.getInstance().getApi().sendReq(req);
		}
	}

	/**
	 * Linear search returning the first id match. Returns null when the list is not loaded or
	 * nothing matches.
	 */
	private IGGGameItem getItemByPcId(String strPcId){
		if(m_productItems != null){
			int productSize = m_productItems.size();
			for(int j = 0; j < productSize; ++j){
				if(strPcId.equals(m_productItems.get(j).getId().toString())){
					return m_productItems.get(j);
					}
			}
		}
		return null;
	}

	private void sendWeChatPayResult(String strPcId, int resultId){
		MsgJNI.MsgWeChatPayAns.Builder mbuilder = MsgJNI.MsgWeChatPayAns.newBuilder();
		mbuilder.setStrPcId(strPcId);
		// The int is converted to the enum with the protobuf valueOf lookup.
		mbuilder.setResult(MsgJNI.MsgWeChatPayAns.RESULT_PAY.valueOf(resultId));

		MsgJNI.MsgWeChatPayAns msgResponse = mbuilder.build();
		MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
		// Cleared so that a later resume does not report the same payment again.
		m_openWXPayment = false;
	}


	/**
	 * Holds the last arguments given to updateIggPayment.
	 */
	class IggPaymentCache {
		public String gameId;
		public String iggId;
		public String androidPaymentKey;
	}
	/**
	 * Null until updateIggPayment first runs. initialize and reload rebuild the payment object
	 * only when this is set.
	 */
	public IggPaymentCache m_IggPaymentCache		= null;

}
