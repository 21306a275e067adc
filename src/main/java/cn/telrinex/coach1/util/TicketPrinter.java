/*
 * Lays out a coach ticket on a b_2 builder and hands the builder's result to the given printer
 * connection. printTicket uses simplified characters and printTicketCompact uses traditional
 * characters, but both follow one layout: a passenger section, hotline rows, a reimbursement
 * section whose lower rows move down one row when an inner remark exists, an optional transfer
 * section and a stub section. Both methods reuse one QR image, made by createQrBitmap from the
 * e-ticket number, in every section that shows it. A single c_2 object is changed in place and
 * handed back to the builder after every change.
 */
package cn.telrinex.coach1.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.bean.TicketPrint;

import com.google.zxing.BarcodeFormat;
import com.printer.sdk.b_2;
import com.printer.sdk.c_2;

/**
 * There are no fields: each call creates its own builder and config, reading only its arguments,
 * ticketPrint getters and App.getLoginUserId(), so calls share no layout state.
 */
public class TicketPrinter {
    
    /**
     * Builds one ticket in simplified characters; index, isSelPayType and j choose the no-cash
     * stamp, the transfer section and the stub spacing, and ticketPrint must be non-null because
     * its first getter runs before any guard.
     */
    public void printTicket(Resources res, com.printer.sdk.e printerConnection, boolean input, boolean isOpenVideoPrinterWithTest, TicketPrint ticketPrint, String ticketTel, boolean isSelPayType, int i, String index, int j) {
        // One 135 by 135 QR bitmap of the e-ticket number is reused in the passenger,
        // reimbursement and transfer sections; if encoding fails it is null and is still passed
        // on.
        Bitmap test = createQrBitmap(ticketPrint.getETicketNo(), 135, 135);
        b_2 printerBuilder = new b_2();
        printerBuilder.a(com.printer.sdk.d.b.TIII);
        c_2 config = new c_2();

        // config is one object changed in place: each later change to its fifth argument (30, 15
        // or 20) is followed by printerBuilder.a(config) before the lines meant to use it, so keep
        // that pairing when adding rows.
        config.a(false, false, false,
                false, 30, null);
        printerBuilder.a(config);
        LogUtil.logDebug("test开始的i是多少：" + 43);
        LogUtil.logDebug("test开始的j是多少：" + i);
        // Passenger rows all use first argument 0, and the second argument steps by 30 from 43 to
        // 193, one row per field.
        printerBuilder.a(0, 43, ticketPrint.getStartCity() + "乘车联 " +ticketPrint.getCaBinName());
        printerBuilder.a(0, 73, "乘车日期：" + ticketPrint.getBeginSiteDate());
        printerBuilder.a(0, 103, "时间：" + ticketPrint.getSiteTime() + "  座位号：" + ticketPrint.getNo());
        printerBuilder.a(0, 133, "上车点：" + ticketPrint.getBeginSite());
        printerBuilder.a(0, 163, "目的地：" + ticketPrint.getEndSite());
        printerBuilder.a(0, 193, "票号：");
        // The QR goes in at 70, 165, ahead of the three values at 190 with second arguments 213,
        // 243 and 273; moving one means rechecking the others.
        printerBuilder.a(70, 165, test);
        printerBuilder.a(190, 213, ticketPrint.getETicketNo());
        printerBuilder.a(190, 243, ticketPrint.getTicketTypeName());
        printerBuilder.a(190, 273, ticketPrint.getCurrencyInfo() + " " + ticketPrint.getPrice());
        config.a(false, false, false,
                false, 15, null);
        printerBuilder.a(config);
        // Unlike the rows around it, this overload takes no position arguments; the same trip,
        // user id, phone and validity text comes back in the reimbursement and transfer sections.
        printerBuilder.a("（" + ticketPrint.getTripInfo() + " " + App.getLoginUserId() + "）" +ticketTel + " 有效期 " + ticketPrint.getEffTime());
        config.a(false, false, false,
                false, 30, null);
        printerBuilder.a(config);
        
        LogUtil.logDebug("test7这里的i是多少：" + 273);
        // Hotline rows use fifth value 20 and step by 20 from 450 to 510; the value goes back to
        // 30 before the reimbursement heading at 553.
        config.a(false, false, false, false, 20, null);
        printerBuilder.a(config);
        printerBuilder.a(0, 450, "服务热线: (金星) (852) 5555 0101");
        printerBuilder.a(0, 470, "                               (86) 4000000001");
        printerBuilder.a(0, 490, "服务热线:(明光)(852)5555 0202");
        printerBuilder.a(0, 510, "                                (86) 4000000002");
        config.a(false, false, false, false, 30, null);
        printerBuilder.a(config);
        printerBuilder.a(0, 553, "报销联");

        //是否打印“此票禁止收客人现金”
        String selPayType = ticketPrint.getSelPayType();
        String isChangeTicket = ticketPrint.getIsChangeTicket();
        LogUtil.logDebug("test7SelPayType:" + selPayType);
        LogUtil.logDebug("test7isChangeTicket:" + isChangeTicket);
        // The nine stamp characters go in at first argument 350, with the second stepping by 30
        // from 550 to 790, when index is "orderQuery", or otherwise when isChangeTicket is "1". A
        // null index throws NullPointerException at the first equals, the catch swallows it, no
        // stamp is added and printing continues; isChangeTicket is only consulted when index is
        // not "orderQuery".
        try{
            if(index.equals("orderQuery")){
                printerBuilder.a(350, 550, "此");
                printerBuilder.a(350, 580, "票");
                printerBuilder.a(350, 610, "禁");
                printerBuilder.a(350, 640, "止");
                printerBuilder.a(350, 670, "收");
                printerBuilder.a(350, 700, "客");
                printerBuilder.a(350, 730, "人");
                printerBuilder.a(350, 760, "现");
                printerBuilder.a(350, 790, "金");
            }else if(isChangeTicket.equals("1")){
                printerBuilder.a(350, 550, "此");
                printerBuilder.a(350, 580, "票");
                printerBuilder.a(350, 610, "禁");
                printerBuilder.a(350, 640, "止");
                printerBuilder.a(350, 670, "收");
                printerBuilder.a(350, 700, "客");
                printerBuilder.a(350, 730, "人");
                printerBuilder.a(350, 760, "现");
                printerBuilder.a(350, 790, "金");
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // The reimbursement rows start at 583 and 613; everything after the optional inner remark
        // is placed relative to y.
        printerBuilder.a(0, 583, "乘车日期：" + ticketPrint.getBeginSiteDate());
        int y = 613;
        printerBuilder.a(0, 613, "时间：" + ticketPrint.getSiteTime() + "  座位号：" + ticketPrint.getNo());
        LogUtil.logDebug("test7这里得到的内容：" + ticketPrint.getLaBcinnerremart());
        LogUtil.logDebug("test790内部指引：" + ticketPrint.getLaBcinnerremart());
        //内部指引为空时不显示，否则后续内容下移一行
        if(!"null".equals(ticketPrint.getLaBcinnerremart()) && !"".equals(ticketPrint.getLaBcinnerremart()) && ticketPrint.getLaBcinnerremart() != null){
            // The string "null" also counts as no remark. With a remark, y becomes 643 and the
            // remark takes that row; without one, y stays at 613.
            y = 643;
            printerBuilder.a(0, 643, "内部指引：" + ticketPrint.getLaBcinnerremart());
        }
        // Worked values: no remark gives y = 643 and a remark gives 673, so the boarding point row
        // and every row below it move down by 30.
        y += 30;
            printerBuilder.a(0, y, "上车点：" + ticketPrint.getBeginSite());
            printerBuilder.a(0, y+30, "目的地：" + ticketPrint.getEndSite());

            printerBuilder.a(0, y+60, "票号:");
            // The QR sits at 60, y+33 (676 when y is 643), and the ticket values use 180 here
            // instead of the 190 used in the other sections.
            printerBuilder.a(60, y+33, test);
            printerBuilder.a(180, y+80, ticketPrint.getETicketNo());
            printerBuilder.a(180, y+110, ticketPrint.getTicketTypeName());
            printerBuilder.a(180, y+140, ticketPrint.getCurrencyInfo() + " " + ticketPrint.getPrice());
            config.a(false, false, false, false, 15, null);
            printerBuilder.a(config);
            printerBuilder.a("（" + ticketPrint.getTripInfo() + " " + App.getLoginUserId() + "）" +ticketTel + " 有效期 " + ticketPrint.getEffTime());

            config.a(false, false, false, false, 20, null);
            printerBuilder.a(config);
            // The last reimbursement rows fall at y+190 and y+210: 833 and 853 without a remark,
            // or 863 and 883 with one. All of these are less than 950, where the transfer section
            // starts.
            printerBuilder.a(0, y+190, "香港及大桥段");
            printerBuilder.a(0, y+210, "不按座位乘车");
            LogUtil.logDebug("test中间的i是多少：" + (y+210));
            // When isSelPayType is true, the transfer section is added at fixed positions from 950
            // to 1180, independent of y, with the same QR at 70, 1072.
            if(isSelPayType){
                config.a(false, false, false,
                        false, 30, null);
                printerBuilder.a(config);
                LogUtil.logDebug("test790:i" + (y+210));
                if(!"null".equals(ticketPrint.getLaBcinnerremart()) && !"".equals(ticketPrint.getLaBcinnerremart()) && ticketPrint.getLaBcinnerremart() != null){}
                printerBuilder.a(0, 950, "转乘联： " + ticketPrint.getCaBinName());
                printerBuilder.a(0, 980, "乘车日期：" + ticketPrint.getBeginSiteDate());
                printerBuilder.a(0, 1010, "时间：" + ticketPrint.getSiteTime() + "  座位号：" + ticketPrint.getNo());
                // An isMidStop of "2" replaces the boarding point with fixed island text; any
                // other value, null included, prints getBeginSite().
                if ("2".equals(ticketPrint.getIsMidStop())){
                    printerBuilder.a(0, 1040, "上车点：香港人工岛");
                }else
                    printerBuilder.a(0, 1040, "上车点：" + ticketPrint.getBeginSite());
                printerBuilder.a(0, 1070, "目的地：" + ticketPrint.getEndSite());

                printerBuilder.a(0, 1100, "票号：");
                printerBuilder.a(70, 1072, test);
                printerBuilder.a(190, 1120, ticketPrint.getETicketNo());
                printerBuilder.a(190, 1150, ticketPrint.getTicketTypeName());
                printerBuilder.a(190, 1180, ticketPrint.getCurrencyInfo() + " " + ticketPrint.getPrice());
                config.a(false, false, false, false, 15, null);
                printerBuilder.a(config);
                printerBuilder.a("（" + ticketPrint.getTripInfo() + " " + App.getLoginUserId() + "）" +ticketTel + " 有效期 " + ticketPrint.getEffTime());
            }

            // Value 30 is restored before the stub heading whether or not the transfer section
            // ran.
            config.a(false, false, false, false, 30, null);
            printerBuilder.a(config);
            // Stub spacing: when j is 1, rows step by 30 from 1280 to 1490; for any other j they
            // step by 27 to 1442 and the last line lands at 1462, 28 less than with j == 1. The
            // stub has no QR and no validity text.
            if (j == 1) {
                printerBuilder.a(0, 1280, "存根联");
                printerBuilder.a(0, 1310, "乘车日期：" + ticketPrint.getBeginSiteDate());
                printerBuilder.a(0, 1340, "时间：" + ticketPrint.getSiteTime() + "  座位号：" + ticketPrint.getNo());
                printerBuilder.a(0, 1370, "上车点：" + ticketPrint.getBeginSite());
                printerBuilder.a(0, 1400, "目的地：" + ticketPrint.getEndSite());
                printerBuilder.a(0, 1430, "票号：" + ticketPrint.getETicketNo());
                printerBuilder.a(0, 1460, ticketPrint.getTicketTypeName() + " " + ticketPrint.getCurrencyInfo() + " " + ticketPrint.getPrice());
                config.a(false, false, false, false, 15, null);
                printerBuilder.a(config);
                printerBuilder.a(0, 1490, "（" + ticketPrint.getTripInfo() + " " + App.getLoginUserId() + "）" +ticketTel);
            } else {
                printerBuilder.a(0, 1280, "存根联");
                printerBuilder.a(0, 1307, "乘车日期：" + ticketPrint.getBeginSiteDate());
                printerBuilder.a(0, 1334, "时间：" + ticketPrint.getSiteTime() + "  座位号：" + ticketPrint.getNo());
                printerBuilder.a(0, 1361, "上车点：" + ticketPrint.getBeginSite());
                printerBuilder.a(0, 1388, "目的地：" + ticketPrint.getEndSite());
                printerBuilder.a(0, 1415, "票号：" + ticketPrint.getETicketNo());
                printerBuilder.a(0, 1442, ticketPrint.getTicketTypeName() + " " + ticketPrint.getCurrencyInfo() + " " + ticketPrint.getPrice());
                config.a(false, false, false, false, 15, null);
                printerBuilder.a(config);
                printerBuilder.a(0, 1462, "（" + ticketPrint.getTripInfo() + " " + App.getLoginUserId() + "）" +ticketTel);
            }

            // This is the only call on printerConnection, made after every section is on the
            // builder; an exception from any step outside the try block ends the method before it.
            printerConnection.a(printerBuilder.c(), com.printer.sdk.d.a.NONE, 0, false);

    }

    /**
     * Same layout and the same index, isSelPayType and j rules as printTicket, but in traditional
     * characters, with a 130 by 130 QR placed at 60, 165 in the passenger section and no int i
     * parameter.
     */
    public void printTicketCompact(Resources res, com.printer.sdk.e printerConnection, boolean input, boolean isOpenVideoPrinterWithTest, TicketPrint ticketPrint, String ticketTel, boolean isSelPayType, String index, int j) {
        Bitmap test = createQrBitmap(ticketPrint.getETicketNo(), 130, 130);
        b_2 printerBuilder = new b_2();
        printerBuilder.a(com.printer.sdk.d.b.TIII);
        c_2 config = new c_2();

        config.a(false, false, false,
                false, 30, null);
        printerBuilder.a(config);
        LogUtil.logDebug("test开始的i是多少：" + 43);
        printerBuilder.a(0, 43, ticketPrint.getStartCity() + " 乘車聯 " +ticketPrint.getCaBinName());
        printerBuilder.a(0, 73, "乘車日期：" + ticketPrint.getBeginSiteDate());
        printerBuilder.a(0, 103, "時間：" + ticketPrint.getSiteTime() + "  座位号：" + ticketPrint.getNo());
        printerBuilder.a(0, 133, "上車點：" + ticketPrint.getBeginSite());
        printerBuilder.a(0, 163, "目的地：" + ticketPrint.getEndSite());
        printerBuilder.a(0, 193, "票號：");
        printerBuilder.a(60, 165, test);
        printerBuilder.a(190, 213, ticketPrint.getETicketNo());
        printerBuilder.a(190, 243, ticketPrint.getTicketTypeName());
        printerBuilder.a(190, 273, ticketPrint.getCurrencyInfo() + " " + ticketPrint.getPrice());
        config.a(false, false, false,
                false, 15, null);
        printerBuilder.a(config);
        printerBuilder.a("（" + ticketPrint.getTripInfo() + " " + App.getLoginUserId() + "）" +ticketTel + " 有效期 " + ticketPrint.getEffTime());
        config.a(false, false, false,
                false, 20, null);
        printerBuilder.a(config);
        printerBuilder.a(0, 450, "服務熱線: (金星) (852) 5555 0101");
        printerBuilder.a(0, 470, "                              (86) 4000000001");
        printerBuilder.a(0, 490, "服務熱線: (明光)(852)5555 0202");
        printerBuilder.a(0, 510, "                                  (86) 4000000002");
        config.a(false, false, false, false, 30, null);
        printerBuilder.a(config);
        printerBuilder.a(0, 553, "報銷聯");

        //是否打印“此票禁止收客人现金”
        ticketPrint.getSelPayType();
        String isChangeTicket = ticketPrint.getIsChangeTicket();
        LogUtil.logDebug("test666isChangeTicket"+isChangeTicket);
        try{
            // Same stamp rule as printTicket: a null index is caught here and simply skips the
            // stamp.
            if(index.equals("orderQuery")){
                printerBuilder.a(350, 550, "此");
                printerBuilder.a(350, 580, "票");
                printerBuilder.a(350, 610, "禁");
                printerBuilder.a(350, 640, "止");
                printerBuilder.a(350, 670, "收");
                printerBuilder.a(350, 700, "客");
                printerBuilder.a(350, 730, "人");
                printerBuilder.a(350, 760, "現");
                printerBuilder.a(350, 790, "金");
            }else if(isChangeTicket.equals("1")){
                printerBuilder.a(350, 550, "此");
                printerBuilder.a(350, 580, "票");
                printerBuilder.a(350, 610, "禁");
                printerBuilder.a(350, 640, "止");
                printerBuilder.a(350, 670, "收");
                printerBuilder.a(350, 700, "客");
                printerBuilder.a(350, 730, "人");
                printerBuilder.a(350, 760, "現");
                printerBuilder.a(350, 790, "金");
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        printerBuilder.a(0, 583, "乘車日期：" + ticketPrint.getBeginSiteDate());
        int y = 613;
        printerBuilder.a(0, 613, "時間：" + ticketPrint.getSiteTime() + "  座位号：" + ticketPrint.getNo());
        //内部指引为空时不显示，否则后续内容下移一行
        if(!"null".equals(ticketPrint.getLaBcinnerremart()) && !"".equals(ticketPrint.getLaBcinnerremart()) && ticketPrint.getLaBcinnerremart() != null){
            // Same shift as printTicket: after the increment below, y is 643 without a remark and
            // 673 with one.
            y = 643;
            printerBuilder.a(0, 643, "内部指引：" + ticketPrint.getLaBcinnerremart());
        }
        y += 30;
        printerBuilder.a(0, y, "上車點：" + ticketPrint.getBeginSite());
        printerBuilder.a(0, y+30, "目的地：" + ticketPrint.getEndSite());

        printerBuilder.a(0, y+60, "票号:");
        // The smaller QR keeps the same positions that printTicket uses for its 135 by 135 one.
        printerBuilder.a(60, y+33, test);
        printerBuilder.a(180, y+80, ticketPrint.getETicketNo());
        printerBuilder.a(180, y+110, ticketPrint.getTicketTypeName());
        printerBuilder.a(180, y+140, ticketPrint.getCurrencyInfo() + " " + ticketPrint.getPrice());
        config.a(false, false, false, false, 15, null);
        printerBuilder.a(config);
        printerBuilder.a("（" + ticketPrint.getTripInfo() + " " + App.getLoginUserId() + "）" +ticketTel + " 有效期 " + ticketPrint.getEffTime());

        config.a(false, false, false, false, 20, null);
        printerBuilder.a(config);
        printerBuilder.a(0, y+190, "香港及大桥段");
        printerBuilder.a(0, y+210, "不按座位乘车");
        // The transfer section uses fixed positions from 950 to 1180, as in printTicket, with the
        // smaller QR at 70, 1072.
        if(isSelPayType){
            config.a(false, false, false,
                    false, 30, null);
            printerBuilder.a(config);
            if(!"null".equals(ticketPrint.getLaBcinnerremart()) && !"".equals(ticketPrint.getLaBcinnerremart()) && ticketPrint.getLaBcinnerremart() != null){}
            printerBuilder.a(0, 950, "轉乘聯： " + ticketPrint.getCaBinName());
            printerBuilder.a(0, 980, "乘車日期：" + ticketPrint.getBeginSiteDate());
            printerBuilder.a(0, 1010, "時間：" + ticketPrint.getSiteTime() + "  座位号：" + ticketPrint.getNo());
            if ("2".equals(ticketPrint.getIsMidStop())){
                printerBuilder.a(0, 1040, "上車點：香港人工岛");
            }else {
                printerBuilder.a(0, 1040, "上車點：" + ticketPrint.getBeginSite());
            }
            printerBuilder.a(0, 1070, "目的地：" + ticketPrint.getEndSite());
            printerBuilder.a(0, 1100, "票号:");
            printerBuilder.a(70, 1072, test);
            printerBuilder.a(190, 1120, ticketPrint.getETicketNo());
            printerBuilder.a(190, 1150, ticketPrint.getTicketTypeName());
            printerBuilder.a(190, 1180, ticketPrint.getCurrencyInfo() + " " + ticketPrint.getPrice());
            config.a(false, false, false, false, 15, null);
            printerBuilder.a(config);
            printerBuilder.a("（" + ticketPrint.getTripInfo() + " " + App.getLoginUserId() + "）" +ticketTel + " 有效期 " + ticketPrint.getEffTime());
        }
        config.a(false, false, false, false, 30, null);

        printerBuilder.a(config);
        // The j rule is the same as in printTicket: 30-step rows up to 1490 when j is 1, otherwise
        // 27-step rows ending at 1462.
        if (j == 1){
            printerBuilder.a(0, 1280, "存根聯");
            printerBuilder.a(0, 1310, "乘車日期：" + ticketPrint.getBeginSiteDate());
            printerBuilder.a(0, 1340, "時間：" + ticketPrint.getSiteTime() + "  座位号：" + ticketPrint.getNo());
            printerBuilder.a(0, 1370, "上車點：" + ticketPrint.getBeginSite());
            printerBuilder.a(0, 1400, "目的地：" + ticketPrint.getEndSite());
            printerBuilder.a(0, 1430, "票號：" + ticketPrint.getETicketNo());
            printerBuilder.a(0, 1460, ticketPrint.getTicketTypeName() + " " + ticketPrint.getCurrencyInfo() + " " + ticketPrint.getPrice());
            config.a(false, false, false, false, 15, null);
            printerBuilder.a(config);
            printerBuilder.a(0, 1490, "（" + ticketPrint.getTripInfo() + " " + App.getLoginUserId() + "）" +ticketTel);
        }else{
            printerBuilder.a(0, 1280, "存根聯");
            printerBuilder.a(0, 1307, "乘車日期：" + ticketPrint.getBeginSiteDate());
            printerBuilder.a(0, 1334, "時間：" + ticketPrint.getSiteTime() + "  座位号：" + ticketPrint.getNo());
            printerBuilder.a(0, 1361, "上車點：" + ticketPrint.getBeginSite());
            printerBuilder.a(0, 1388, "目的地：" + ticketPrint.getEndSite());
            printerBuilder.a(0, 1415, "票號：" + ticketPrint.getETicketNo());
            printerBuilder.a(0, 1442, ticketPrint.getTicketTypeName() + " " + ticketPrint.getCurrencyInfo() + " " + ticketPrint.getPrice());
            config.a(false, false, false, false, 15, null);
            printerBuilder.a(config);
            printerBuilder.a(0, 1462, "（" + ticketPrint.getTripInfo() + " " + App.getLoginUserId() + "）" +ticketTel);
        }
        // As in printTicket, the builder's result goes to the connection last, after every
        // section.
        printerConnection.a(printerBuilder.c(), com.printer.sdk.d.a.NONE, 0, false);
    }
    
    /**
     * Encodes url as a QR_CODE BitMatrix and turns it into an ARGB_8888 bitmap with one pixel per
     * matrix cell: set cells become opaque black and clear cells opaque white. Returns null if
     * ZXing throws WriterException; other exceptions propagate.
     */
    public static Bitmap createQrBitmap(String url, int width, int height) {
        try {
            // 生成二维矩阵,编码时指定大小
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, width, height);
            // The size is read back from the matrix rather than taken from the arguments, so the
            // pixel array and the bitmap match what encode produced.
            width = matrix.getWidth();
            height = matrix.getHeight();
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: with width 135, cell x = 2, y = 1 lands at 1 * 135 + 2 =
                    // 137.
                    if (matrix.get(x, y)) {
                        // 0xff000000 is alpha 255 with zero colour, i.e. opaque black; 0xffffffff
                        // below is opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Offset 0 and stride width tell setPixels that each row is width ints long, matching
            // the index used above.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (com.google.zxing.WriterException e) {
            // On failure the stack trace goes to standard error and null is returned; both print
            // methods pass that result on as is.
            e.printStackTrace();
            return null;
        }
    }
}
