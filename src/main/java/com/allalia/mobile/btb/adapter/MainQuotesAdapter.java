/*
 * Renders one market quote per list row: coin names, exchange, last price in two currencies, ask
 * and bid, 24-hour high and low, volume and percentage change, plus an alert icon. Each bind reads
 * the exchange rate from SpUtil and picks colours and an arrow from the drift code. It formats
 * numbers with a precision that depends on coin type, and the "796期货" exchange is handled
 * separately. Values that format as zero show "---". The alert icon reflects WarningDb for the
 * quote's ID, and tapping the alert area opens ACT_QutesWarn with the quote.
 */
package com.allalia.mobile.btb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.activitys.ACT_QutesWarn;
import com.allalia.mobile.btb.db.WarningDb;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.json.WarningBean;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.utils.StringUtils;
import com.allalia.mobile.btb.utils.UtilsCommon;

import java.util.List;

/**
 * 
 * 行情界面的适配器
 * 
 */
public class MainQuotesAdapter extends YunBaseAdapter<QuotesJSON> {
    /**
     * Exchange rate, refreshed from SpUtil at the start of each loadData and used to convert an
     * SZC RMB price to USD.
     */
    private float rate;
    private int USD_BtcLtc = 2;// 交易价格显示小数点位数

    private int USD_Szc = 6;

    private int Max_BtcLtc = 2;// 最高、最低显示小数点位数

    private int Max_Szc = 4;

    private int BuyOne = 2;// 买一卖一显示小数点位数

    /**
     * Suffix appended to the change percentage; loadData later enlarges its last three characters.
     */
    private String hour24 = "%24H";

    /**
     * The constructor's context, used here for SpUtil, drawables and starting the alert screen.
     */
    private Context context;

    public MainQuotesAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.item_main_quotes;
    }

    @Override
    public YunViewHolder getNewHolder(int position) {
        return new ViewHolder();
    }

    class ViewHolder extends YunViewHolder<QuotesJSON> {

        /**
         * 行情上升下降图标
         */
        ImageView iv_quotes_drift;

        /**
         * 币种英文简称
         */
        TextView tv_quotes_name_en;

        /**
         * 币种中文名称
         */
        TextView tv_quotes_name_ch;

        /**
         * 交易金额
         */
        TextView tv_quotes_prices;

        /**
         * 交易所名称
         */
        TextView tv_quotes_from;

        /**
         * 提醒
         */
        ImageView iv_quotes_remind;

        /**
         * 最后USD
         */
        TextView tv_lastUSD;

        /**
         * 价格单位名称
         */
        TextView tv_USD_name;

        /**
         * 交易数量
         */
        TextView tv_Volume;

        /**
         * 涨跌比例
         */
        TextView tv_Proportion;

        /**
         * 买一
         */
        TextView tv_buyOne;

        /**
         * 卖一
         */
        TextView tv_sellOne;

        /**
         * 24小时最高
         */
        TextView tv_MaxHight;

        /**
         * 24小时最低
         */
        TextView tv_MaxLow;

        LinearLayout ll_remind;

        WarningDb mWarningDb;

        List<WarningBean> mWarning;

        @Override
        public void initHolder(View view, int position) {
            // Each holder opens its own WarningDb, which loadData then queries for each quote to
            // choose the alert icon.
            mWarningDb = new WarningDb(mContext);
            mWarning = mWarningDb.getAllWarning();
            iv_quotes_drift = (ImageView)view.findViewById(R.id.iv_quotes_drift);
            tv_quotes_name_en = (TextView)view.findViewById(R.id.tv_quotes_name_en);
            tv_quotes_name_ch = (TextView)view.findViewById(R.id.tv_quotes_name_ch);
            tv_quotes_prices = (TextView)view.findViewById(R.id.tv_quotes_prices);
            tv_quotes_from = (TextView)view.findViewById(R.id.tv_quotes_from);
            iv_quotes_remind = (ImageView)view.findViewById(R.id.iv_quotes_remind);
            tv_lastUSD = (TextView)view.findViewById(R.id.tv_USD);
            tv_USD_name = (TextView)view.findViewById(R.id.tv_USD_name);
            tv_Volume = (TextView)view.findViewById(R.id.tv_Volume);
            tv_Proportion = (TextView)view.findViewById(R.id.tv_Proportion);
            tv_buyOne = (TextView)view.findViewById(R.id.tv_buyOne);
            tv_sellOne = (TextView)view.findViewById(R.id.tv_sellOne);
            tv_MaxHight = (TextView)view.findViewById(R.id.tv_MaxHight);
            tv_MaxLow = (TextView)view.findViewById(R.id.tv_MaxLow);
            ll_remind = (LinearLayout)view.findViewById(R.id.ll_remind);
        }

        @SuppressLint({"ResourceAsColor", "NewApi"})
        @Override
        public void loadData(final QuotesJSON data, int position) {
            rate = SpUtil.getInstance(context).getExchangeRate();
            // Drift 1 means down and 3 means up, and each colours both price fields and shows the
            // matching arrow. Any other code hides the arrow with INVISIBLE, which keeps its
            // space, and uses the neutral text colour.
            if (data.getDrift() == 1) {
                iv_quotes_drift.setVisibility(View.VISIBLE);
                iv_quotes_drift.setImageResource(R.drawable.ico_quotes_down);
                UtilsCommon.setTextColor(mContext, tv_quotes_prices, R.color.color_quotes_down);
                UtilsCommon.setTextColor(mContext, tv_lastUSD, R.color.color_quotes_down);
            } else if (data.getDrift() == 3) {
                iv_quotes_drift.setVisibility(View.VISIBLE);
                iv_quotes_drift.setImageResource(R.drawable.ico_quotes_up);
                UtilsCommon.setTextColor(mContext, tv_quotes_prices, R.color.color_quotes_up);
                UtilsCommon.setTextColor(mContext, tv_lastUSD, R.color.color_quotes_up);
            } else {
                iv_quotes_drift.setVisibility(View.INVISIBLE);
                UtilsCommon.setTextColor(mContext, tv_quotes_prices, R.color.live_weibo_font_text);
                UtilsCommon.setTextColor(mContext, tv_lastUSD, R.color.live_weibo_font_text);
            }

            tv_quotes_from.setText(data.getName());
            tv_quotes_name_en.setText(data.getShort());
            if (data.getType() == Common.BTC_TYPE) {
                tv_quotes_name_ch.setText(R.string.quotes_btc_ch);
            } else if (data.getType() == Common.LTC_TYPE) {
                tv_quotes_name_ch.setText(R.string.quotes_ltc_ch);
            } else if (data.getType() == Common.SZC_TYPE) {
                tv_quotes_name_ch.setText(R.string.quotes_szc_ch);
            }
            // For this exchange the main price comes from getLast, with 2 places for BTC and 3 for
            // LTC. The secondary field shows the RMB price under the label RMB.
            if (data.getName().equals("796期货")) {
                if (data.getType() == Common.BTC_TYPE) {
                    tv_quotes_prices.setText(StringUtils.getPointCount(data.getLast() + "", 2));
                } else if (data.getType() == Common.LTC_TYPE) {
                    tv_quotes_prices.setText(StringUtils.getPointCount(data.getLast() + "", 3));
                }
                tv_USD_name.setText("RMB");
                tv_lastUSD.setText(StringUtils.getPointCount(data.getLastRmb() + "", USD_BtcLtc));
            } else {
                // For other exchanges the main price is the RMB value. When getBigDecimalNum
                // yields scientific notation containing "E", Double2Str replaces it.
                String str = StringUtils.getBigDecimalNum(data.getLastRmb() + "");
                tv_quotes_prices.setText(str);
                if (!TextUtils.isEmpty(str) && str.contains("E")) {
                    tv_quotes_prices.setText(AndroidUtils.Double2Str(data.getLastRmb()));
                }
                tv_USD_name.setText("USD");
                if (data.getType() == Common.SZC_TYPE) {
                    // An SZC quote with an RMB price but a zero USD price gets its USD value
                    // derived as RMB divided by the rate. For example, 12.4 RMB at a rate of 6.2
                    // gives 2.0, which is then formatted to USD_Szc places.
                    if (data.getLastRmb() != 0 && data.getLast() == 0) {
                        tv_lastUSD
                                .setText(StringUtils.getPointCount((String.valueOf(data.getLastRmb() / rate)), USD_Szc));
                    } else {
                        tv_lastUSD.setText(StringUtils.getPointCount(data.getLast() + "", USD_Szc));
                    }
                } else {
                    tv_lastUSD.setText(StringUtils.getPointCount(data.getLast() + "", USD_BtcLtc));
                }
            }
            // isShowWarning decides, by quote ID, between the active and inactive alert icons.
            if (mWarningDb.isShowWarning(data.getID())) {
                AndroidUtils.setDrawable(context, iv_quotes_remind, R.drawable.ico_remind);
            } else {
                AndroidUtils.setDrawable(context, iv_quotes_remind, R.drawable.ico_remind_no);
            }
            // Prices are formatted to BuyOne places and show "---" when that gives "0.00". The ask
            // price fills the buy-one field and the bid price fills the sell-one field.
            if (StringUtils.getPointCount(data.getAsksprice() + "", BuyOne).equals("0.00")) {
                tv_buyOne.setText("---");
            } else {
                tv_buyOne.setText(StringUtils.getPointCount(data.getAsksprice() + "", BuyOne));
            }

            if (StringUtils.getPointCount(data.getBidsprice() + "", BuyOne).equals("0.00")) {
                tv_sellOne.setText("---");
            } else {
                tv_sellOne.setText(StringUtils.getPointCount(data.getBidsprice() + "", BuyOne));
            }

            // The zero test always uses two places, while the display uses four for SZC. So an SZC
            // value that formats to "0.00" at two places shows "---" even if four places would
            // show digits. The low price follows the same rule.
            if (StringUtils.getPointCount(data.getHigh() + "", Max_BtcLtc).equals("0.00")) {
                tv_MaxHight.setText("---");
            } else {
                if (data.getType() == Common.SZC_TYPE) {
                    tv_MaxHight.setText(StringUtils.getPointCount(data.getHigh() + "", Max_Szc));
                } else {
                    tv_MaxHight.setText(StringUtils.getPointCount(data.getHigh() + "", Max_BtcLtc));
                }
            }

            if (StringUtils.getPointCount(data.getLow() + "", Max_BtcLtc).equals("0.00")) {
                tv_MaxLow.setText("---");
            } else {
                if (data.getType() == Common.SZC_TYPE) {
                    tv_MaxLow.setText(StringUtils.getPointCount(data.getLow() + "", Max_Szc));
                } else {
                    tv_MaxLow.setText(StringUtils.getPointCount(data.getLow() + "", Max_BtcLtc));
                }
            }
            
            // getBigDecimalNum is called once for the zero test and again for display; scientific
            // notation again falls back to Double2Str.
            if (StringUtils.getBigDecimalNum(data.getVol() + "").equals("0.00")) {
                tv_Volume.setText("---");
            } else {
                String str = StringUtils.getBigDecimalNum(data.getVol() + "");
                tv_Volume.setText(str);
                if (!TextUtils.isEmpty(str) && str.contains("E")) {
                    tv_Volume.setText(AndroidUtils.Double2Str(data.getVol()));
                }
            }
            if (data.getChange() == null) {
                tv_Proportion.setText("---");
            } else {
                // getStrSize sets size 18 on the last three characters. For example, "+1.5"
                // becomes "+1.5%24H", and the span covers "24H".
                String change = data.getChange() + hour24;
                tv_Proportion.setText(StringUtils.getStrSize(change, change.length() - 3, change.length(), 18));
                // The colour follows the sign prefix: "+" is up, "-" is down, and anything else is
                // neutral.
                if (data.getChange().startsWith("+")) {
                    UtilsCommon.setTextColor(mContext, tv_Proportion, R.color.color_quotes_up);
                } else if ((data.getChange().startsWith("-"))) {
                    UtilsCommon.setTextColor(mContext, tv_Proportion, R.color.color_quotes_down);
                } else {
                    UtilsCommon.setTextColor(mContext, tv_Proportion, R.color.live_weibo_font_text);
                }
            }

            // The quote object goes to ACT_QutesWarn under the "quotes" extra. The listener
            // captures this row's data and is replaced on each bind.
            ll_remind.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ACT_QutesWarn.class);
                    intent.putExtra("quotes", data);
                    context.startActivity(intent);
                }
            });
        }
    }
}
