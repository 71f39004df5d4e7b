/*
 * Describes one product in detail: code and message, identity and name, several prices as doubles,
 * stock and sale counts, score usage, a shipping address, weight and quantity values, a
 * description, and three lists of nested beans for images, SKU attributes and shipping options.
 * The outer class and all four nested classes, including AttrValueListBean, implement
 * Serializable. The whole graph can therefore go through Java object serialization, as long as the
 * lists placed in it are serializable too. Every method is a plain field read or write, with no
 * checks, copies or defaults beyond Java's 0, 0.0 and null.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailsNewResponse implements Serializable{

    private String code;
    private String message;
    /**
     * Several field names start with a capital, such as Pid, Name and VipRate, while their
     * accessors use the usual getPid style, so anything that matches fields by exact name sees the
     * capitalised forms.
     */
    private int Pid;
    private String Name;
    private String sellWhere;
    /**
     * VipRate and the four price fields are doubles. They read 0.0 when unset and carry binary
     * floating-point rounding, e.g. 0.1 plus 0.2 gives 0.30000000000000004, which matters if they
     * are summed for display.
     */
    private double VipRate;
    private int StockNum;
    private int SaleCount;
    private double Vipprice;
    private double Shopprice;
    private double Platprice;
    private double Marketprice;
    /**
     * usedscore and usedscorestr are separate fields, and setting one does not change the other.
     */
    private int usedscore;
    private String usedscorestr;
    /**
     * AddressInfo is a single nested object, not a list, and is null until set.
     */
    private AddressInfoBean AddressInfo;
    /**
     * minweight, freenumber, buyNum and minbuy are ints that default to 0. Nothing here checks one
     * against another or against StockNum.
     */
    private int minweight;
    private int freenumber;
    private int buyNum;
    private String description;
    private int minbuy;
    /**
     * The three lists are null until their setters run. The getters return the stored list itself,
     * so a change made through one reference shows through all of them.
     */
    private List<ImageInfoBean> ImageInfo;
    private List<SkuInfoBean> SkuInfo;
    private List<ExpressInfoBean> ExpressInfo;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPid() {
        return Pid;
    }

    public void setPid(int Pid) {
        this.Pid = Pid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getSellWhere() {
        return sellWhere;
    }

    public void setSellWhere(String sellWhere) {
        this.sellWhere = sellWhere;
    }

    public double getVipRate() {
        return VipRate;
    }

    public void setVipRate(double VipRate) {
        this.VipRate = VipRate;
    }

    public int getStockNum() {
        return StockNum;
    }

    public void setStockNum(int StockNum) {
        this.StockNum = StockNum;
    }

    public int getSaleCount() {
        return SaleCount;
    }

    public void setSaleCount(int SaleCount) {
        this.SaleCount = SaleCount;
    }

    public double getVipprice() {
        return Vipprice;
    }

    public void setVipprice(double Vipprice) {
        this.Vipprice = Vipprice;
    }

    public double getShopprice() {
        return Shopprice;
    }

    public void setShopprice(double Shopprice) {
        this.Shopprice = Shopprice;
    }

    public double getPlatprice() {
        return Platprice;
    }

    public void setPlatprice(double Platprice) {
        this.Platprice = Platprice;
    }

    public double getMarketprice() {
        return Marketprice;
    }

    public void setMarketprice(double Marketprice) {
        this.Marketprice = Marketprice;
    }

    public int getUsedscore() {
        return usedscore;
    }

    public void setUsedscore(int usedscore) {
        this.usedscore = usedscore;
    }

    public String getUsedscorestr() {
        return usedscorestr;
    }

    public void setUsedscorestr(String usedscorestr) {
        this.usedscorestr = usedscorestr;
    }

    public AddressInfoBean getAddressInfo() {
        return AddressInfo;
    }

    public void setAddressInfo(AddressInfoBean AddressInfo) {
        this.AddressInfo = AddressInfo;
    }

    public int getMinweight() {
        return minweight;
    }

    public void setMinweight(int minweight) {
        this.minweight = minweight;
    }

    public int getFreenumber() {
        return freenumber;
    }

    public void setFreenumber(int freenumber) {
        this.freenumber = freenumber;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ImageInfoBean> getImageInfo() {
        return ImageInfo;
    }

    public void setImageInfo(List<ImageInfoBean> ImageInfo) {
        this.ImageInfo = ImageInfo;
    }

    public List<SkuInfoBean> getSkuInfo() {
        return SkuInfo;
    }

    public void setSkuInfo(List<SkuInfoBean> SkuInfo) {
        this.SkuInfo = SkuInfo;
    }

    public int getMinbuy() {
        return minbuy;
    }

    public void setMinbuy(int minbuy) {
        this.minbuy = minbuy;
    }

    public List<ExpressInfoBean> getExpressInfo() {
        return ExpressInfo;
    }

    public void setExpressInfo(List<ExpressInfoBean> ExpressInfo) {
        this.ExpressInfo = ExpressInfo;
    }

    /**
     * Nested holder for the address part: an int Said, an address text and an int Regionid, each
     * defaulting to 0 or null.
     */
    public static class AddressInfoBean implements Serializable {

        private int Said;
        private String ShipAddressInfo;
        private int Regionid;

        public int getSaid() {
            return Said;
        }

        public void setSaid(int Said) {
            this.Said = Said;
        }

        public String getShipAddressInfo() {
            return ShipAddressInfo;
        }

        public void setShipAddressInfo(String ShipAddressInfo) {
            this.ShipAddressInfo = ShipAddressInfo;
        }

        public int getRegionid() {
            return Regionid;
        }

        public void setRegionid(int Regionid) {
            this.Regionid = Regionid;
        }
    }

    /**
     * One image entry: its own pid, separate from the outer Pid, an id, an ismain int, a display
     * order, and created-time and image strings. Nothing here sorts entries by displayorder, so
     * list order is whatever the caller stored.
     */
    public static class ImageInfoBean implements Serializable {

        private int pid;
        private int pimgid;
        /**
         * ismain is an int, not a boolean, so it can hold values other than 0 and 1.
         */
        private int ismain;
        private int displayorder;
        private String createtime;
        private String showimg;

        public int getPimgid() {
            return pimgid;
        }

        public void setPimgid(int pimgid) {
            this.pimgid = pimgid;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getShowimg() {
            return showimg;
        }

        public void setShowimg(String showimg) {
            this.showimg = showimg;
        }

        public int getIsmain() {
            return ismain;
        }

        public void setIsmain(int ismain) {
            this.ismain = ismain;
        }

        public int getDisplayorder() {
            return displayorder;
        }

        public void setDisplayorder(int displayorder) {
            this.displayorder = displayorder;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }

    /**
     * One attribute group of the SKU list: a name and its list of AttrValueListBean values, which
     * is null until set.
     */
    public static class SkuInfoBean implements Serializable {

        private String attrName;
        private List<AttrValueListBean> attrValueList;

        public String getAttrName() {
            return attrName;
        }

        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }

        public List<AttrValueListBean> getAttrValueList() {
            return attrValueList;
        }

        public void setAttrValueList(List<AttrValueListBean> attrValueList) {
            this.attrValueList = attrValueList;
        }

        /**
         * One value within an attribute: a display name, int flags isSelect, isLink and showType,
         * an image string and an int productId. The flags are plain ints, and no code here limits
         * how many values in a group carry a given isSelect.
         */
        public static class AttrValueListBean implements Serializable {

            private String attrValueName;
            private int isSelect;
            private int isLink;
            private int showType;
            private String showImg;
            private int productId;

            public String getAttrValueName() {
                return attrValueName;
            }

            public void setAttrValueName(String attrValueName) {
                this.attrValueName = attrValueName;
            }

            public int getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(int isSelect) {
                this.isSelect = isSelect;
            }

            public int getIsLink() {
                return isLink;
            }

            public void setIsLink(int isLink) {
                this.isLink = isLink;
            }

            public int getShowType() {
                return showType;
            }

            public void setShowType(int showType) {
                this.showType = showType;
            }

            public String getShowImg() {
                return showImg;
            }

            public void setShowImg(String showImg) {
                this.showImg = showImg;
            }

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }
        }
    }

    /**
     * One shipping option with the same fields as GoodsFreightResponse.ExpressInfoBean, but
     * declared as a distinct class. An instance of one cannot be assigned to the other, so moving
     * data between them means copying each field.
     */
    public static class ExpressInfoBean implements Serializable {

        /**
         * shipAmount is a double and the only number here that is not an int. totalstr and
         * shipremark are separate text fields that nothing keeps in step with it.
         */
        private double shipAmount;
        private String shipName;
        private int storeStid;
        private int freeType;
        /**
         * isSelect is an int, so nothing limits a list to one selected option.
         */
        private int isSelect;
        private int shipType;
        private String totalstr;
        private String shipremark;

        public int getStoreStid() {
            return storeStid;
        }

        public void setStoreStid(int storeStid) {
            this.storeStid = storeStid;
        }

        public String getShipName() {
            return shipName;
        }

        public void setShipName(String shipName) {
            this.shipName = shipName;
        }

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }

        public int getFreeType() {
            return freeType;
        }

        public void setFreeType(int freeType) {
            this.freeType = freeType;
        }

        public int getShipType() {
            return shipType;
        }

        public void setShipType(int shipType) {
            this.shipType = shipType;
        }

        public double getShipAmount() {
            return shipAmount;
        }

        public void setShipAmount(double shipAmount) {
            this.shipAmount = shipAmount;
        }

        public String getTotalstr() {
            return totalstr;
        }

        public void setTotalstr(String totalstr) {
            this.totalstr = totalstr;
        }

        public String getShipremark() {
            return shipremark;
        }

        public void setShipremark(String shipremark) {
            this.shipremark = shipremark;
        }
    }
}
