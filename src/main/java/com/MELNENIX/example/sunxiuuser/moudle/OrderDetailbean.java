/*
 * Holds the details of a single order as a wrapper with one data field, whose nested type carries
 * the order's text and int fields plus a picture block of two string lists. Every field is private
 * and exposed through plain get/set pairs that store and return values as given, with no checks,
 * conversions or copies. toString on the nested type prints its fields on one line for logging.
 */
package com.MELNENIX.example.sunxiuuser.moudle;

import java.util.List;

/**
 * Wraps a single DataBean; unlike OrderBean it has no status or info fields.
 */
public class OrderDetailbean {


    /**
     * Null until setData is called; getData then returns that same DataBean, so edits made through
     * it change this object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Mutable through its setters, so a DataBean shared between holders reflects every later set
     * call to all of them.
     */
    public static class DataBean {

        private String id;
        private String orderid;
        private String status;

        /**
         * Joins the fields into one line: String fields appear in single quotes, int fields and
         * pic bare, and an unset String prints as null. PicBean has no toString of its own, so pic
         * prints as Object's default class-name-and-hash text, or null, not its image lists.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", orderid='" + orderid + '\'' +
                    ", status='" + status + '\'' +
                    ", content='" + content + '\'' +
                    ", address='" + address + '\'' +
                    ", addressid='" + addressid + '\'' +
                    ", cname='" + cname + '\'' +
                    ", amobile='" + amobile + '\'' +
                    ", ctime='" + ctime + '\'' +
                    ", reception='" + reception + '\'' +
                    ", lng='" + lng + '\'' +
                    ", lat='" + lat + '\'' +
                    ", alat='" + alat + '\'' +
                    ", alng='" + alng + '\'' +
                    ", refuse=" + refuse +
                    ", photo='" + photo + '\'' +
                    ", accomplish=" + accomplish +
                    ", punctuality='" + punctuality + '\'' +
                    ", serve='" + serve + '\'' +
                    ", skill='" + skill + '\'' +
                    ", artisanname='" + artisanname + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", artificial='" + artificial + '\'' +
                    ", material='" + material + '\'' +
                    ", raise=" + raise +
                    ", cateid='" + cateid + '\'' +
                    ", total=" + total +
                    ", addnum=" + addnum +
                    ", onetime='" + onetime + '\'' +
                    ", twotime='" + twotime + '\'' +
                    ", nowtime=" + nowtime +
                    ", addprice=" + addprice +
                    ", isping=" + isping +
                    ", istou=" + istou +
                    ", acontent='" + acontent + '\'' +
                    ", distance='" + distance + '\'' +
                    ", apunctuality='" + apunctuality + '\'' +
                    ", aattitude='" + aattitude + '\'' +
                    ", askill='" + askill + '\'' +
                    ", pic=" + pic +
                    ", notify='" + notify + '\'' +
                    ", endtime='" + endtime + '\'' +
                    ", cancel=" + cancel +
                    ", receivables=" + receivables +
                    ", remarks='" + remarks + '\'' +
                    '}';
        }

        private String content;
        private String address;

        private String fid;

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        /**
         * Each getter returns the stored value unchanged and each setter overwrites it, accepting
         * null for String fields; a caller that needs a default must supply it.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        /**
         * status is held as a String, the same type as the status of OrderBean's list entries;
         * nothing in this class parses it to a number.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddressid() {
            return addressid;
        }

        public void setAddressid(String addressid) {
            this.addressid = addressid;
        }

        /**
         * cname and amobile are stored as text with no format check on either set or get.
         */
        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public String getAmobile() {
            return amobile;
        }

        public void setAmobile(String amobile) {
            this.amobile = amobile;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getReception() {
            return reception;
        }

        public void setReception(String reception) {
            this.reception = reception;
        }

        /**
         * Coordinates are stored as text; anyone doing arithmetic must parse them and handle null
         * or non-numeric values, since nothing here checks them.
         */
        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        /**
         * alat and alng are a separate pair of String fields with the same unchecked handling as
         * lat and lng.
         */
        public String getAlat() {
            return alat;
        }

        public void setAlat(String alat) {
            this.alat = alat;
        }

        public String getAlng() {
            return alng;
        }

        public void setAlng(String alng) {
            this.alng = alng;
        }

        public int getRefuse() {
            return refuse;
        }

        public void setRefuse(int refuse) {
            this.refuse = refuse;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getAccomplish() {
            return accomplish;
        }

        public void setAccomplish(int accomplish) {
            this.accomplish = accomplish;
        }

        public String getPunctuality() {
            return punctuality;
        }

        public void setPunctuality(String punctuality) {
            this.punctuality = punctuality;
        }

        public String getServe() {
            return serve;
        }

        public void setServe(String serve) {
            this.serve = serve;
        }

        /**
         * punctuality, serve and skill are Strings, as are apunctuality, aattitude and askill
         * further down; values are stored and returned unconverted.
         */
        public String getSkill() {
            return skill;
        }

        public void setSkill(String skill) {
            this.skill = skill;
        }

        public String getArtisanname() {
            return artisanname;
        }

        public void setArtisanname(String artisanname) {
            this.artisanname = artisanname;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getArtificial() {
            return artificial;
        }

        public void setArtificial(String artificial) {
            this.artificial = artificial;
        }

        public String getMaterial() {
            return material;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public int getRaise() {
            return raise;
        }

        public void setRaise(int raise) {
            this.raise = raise;
        }

        public String getCateid() {
            return cateid;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        /**
         * total, addnum, addprice and receivables are plain ints with no overflow or sign checks;
         * a negative or very large value is stored as is.
         */
        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getAddnum() {
            return addnum;
        }

        public void setAddnum(int addnum) {
            this.addnum = addnum;
        }

        /**
         * onetime and twotime are Strings while nowtime is an int, so comparing them needs an
         * explicit conversion by the caller.
         */
        public String getOnetime() {
            return onetime;
        }

        public void setOnetime(String onetime) {
            this.onetime = onetime;
        }

        public String getTwotime() {
            return twotime;
        }

        public void setTwotime(String twotime) {
            this.twotime = twotime;
        }

        public int getNowtime() {
            return nowtime;
        }

        public void setNowtime(int nowtime) {
            this.nowtime = nowtime;
        }

        public int getAddprice() {
            return addprice;
        }

        public void setAddprice(int addprice) {
            this.addprice = addprice;
        }

        public int getIsping() {
            return isping;
        }

        public void setIsping(int isping) {
            this.isping = isping;
        }

        public int getIstou() {
            return istou;
        }

        public void setIstou(int istou) {
            this.istou = istou;
        }

        public String getAcontent() {
            return acontent;
        }

        public void setAcontent(String acontent) {
            this.acontent = acontent;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getApunctuality() {
            return apunctuality;
        }

        public void setApunctuality(String apunctuality) {
            this.apunctuality = apunctuality;
        }

        public String getAattitude() {
            return aattitude;
        }

        public void setAattitude(String aattitude) {
            this.aattitude = aattitude;
        }

        public String getAskill() {
            return askill;
        }

        public void setAskill(String askill) {
            this.askill = askill;
        }

        /**
         * Returns the held PicBean itself rather than a copy; it is null until setPic is called.
         */
        public PicBean getPic() {
            return pic;
        }

        public void setPic(PicBean pic) {
            this.pic = pic;
        }

        public String getNotify() {
            return notify;
        }

        public void setNotify(String notify) {
            this.notify = notify;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        /**
         * cancel is an int here, matching the int cancel in OrderBean's list entries.
         */
        public int getCancel() {
            return cancel;
        }

        public void setCancel(int cancel) {
            this.cancel = cancel;
        }

        public int getReceivables() {
            return receivables;
        }

        public void setReceivables(int receivables) {
            this.receivables = receivables;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        /**
         * The remaining fields sit after the accessors; order is irrelevant to Java, and with no
         * initializers the ints start at 0 and the Strings and pic at null.
         */
        private String addressid;
        private String cname;
        private String amobile;
        private String ctime;
        private String reception;
        private String lng;
        private String lat;
        private String alat;
        private String alng;
        /**
         * refuse and accomplish are ints while most neighbours are Strings, so an unset value
         * reads as 0 and cannot be told apart from a real 0.
         */
        private int refuse;
        private String photo;
        private int accomplish;
        private String punctuality;
        private String serve;
        private String skill;
        private String artisanname;
        private String mobile;
        private String artificial;
        private String material;
        private int raise;
        private String cateid;
        private int total;
        private int addnum;
        private String onetime;
        private String twotime;
        /**
         * nowtime is the one time-named field stored as an int.
         */
        private int nowtime;
        private int addprice;
        private int isping;
        private int istou;
        private String acontent;
        private String distance;
        private String apunctuality;
        private String aattitude;
        private String askill;
        /**
         * pic is the only nested object field; it stays null unless set, so callers reading
         * getPic().getPic() must check both levels.
         */
        private PicBean pic;
        private String notify;
        private String endtime;
        private int cancel;
        private int receivables;
        private String remarks;

        /**
         * Holds two independent string lists; nothing here requires pic and thumb to have the same
         * length or to be non-null.
         */
        public static class PicBean {

            private List<String> pic;
            private List<String> thumb;

            /**
             * Returns the stored list reference, so changes made to it by a caller alter this
             * bean.
             */
            public List<String> getPic() {
                return pic;
            }

            /**
             * Stores the given list without copying; later changes to the caller's list show up
             * here, and null is accepted.
             */
            public void setPic(List<String> pic) {
                this.pic = pic;
            }

            public List<String> getThumb() {
                return thumb;
            }

            /**
             * Same reference handling as setPic: the list is kept as passed, including null.
             */
            public void setThumb(List<String> thumb) {
                this.thumb = thumb;
            }
        }
    }
}
