/*
 * Describes one prize entry and compares by value. equals and hashCode use every field declared
 * here, plus whatever BaseZeroModel's own equals and hashCode decide. The field names and types
 * match ZeroLotteryGoodsBean.GoodsBean. No accessor validates or derives anything, so leftCodeNum
 * is not recomputed when totalCodeNum or issuedCodeNum changes.
 */
package com.daltedex.module_idiomhero.crosswords.model;

public class ZeroGoodsModel extends BaseZeroModel {

    /**
     * 礼品id
     */
    public int prizeId;
    /**
     * 礼品图片地址
     */
    public String imgUrl = "";
    /**
     * 礼品标题
     */
    public String title = "";
    /**
     * 价格
     */
    public int price;
    /**
     * 期数
     */
    public int phase;
    /**
     * 总人次
     */
    public long totalCodeNum;
    /**
     * 我的人次
     */
    public long myCodeNum;
    /**
     * 剩余人次
     */
    public long leftCodeNum;
    /**
     * 已分配人次
     */
    public long issuedCodeNum;
    /**
     * 剩余揭晓时间
     */
    public long leftDrawTime;
    /**
     * 幸运码
     */
    public String luckCode = "";
    /**
     * 是否中奖
     */
    public boolean isWin;
    /**
     * 揭晓时间
     */
    public String drawTime = "";
    /**
     * 礼品过期时间
     */
    public String expiredTime = "";
    /**
     * 礼品的状态
     */
    public int status;

    public int getPrizeId() {
        return prizeId;
    }

    public void setPrizeId(int prizeId) {
        this.prizeId = prizeId;
    }

    /**
     * String fields start as "", so a fresh instance returns non-null strings. They become null
     * only if a setter stores null, and equals and hashCode handle that case.
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public long getTotalCodeNum() {
        return totalCodeNum;
    }

    public void setTotalCodeNum(long totalCodeNum) {
        this.totalCodeNum = totalCodeNum;
    }

    public long getMyCodeNum() {
        return myCodeNum;
    }

    public void setMyCodeNum(long myCodeNum) {
        this.myCodeNum = myCodeNum;
    }

    public long getLeftCodeNum() {
        return leftCodeNum;
    }

    public void setLeftCodeNum(long leftCodeNum) {
        this.leftCodeNum = leftCodeNum;
    }

    public long getIssuedCodeNum() {
        return issuedCodeNum;
    }

    public void setIssuedCodeNum(long issuedCodeNum) {
        this.issuedCodeNum = issuedCodeNum;
    }

    public long getLeftDrawTime() {
        return leftDrawTime;
    }

    public void setLeftDrawTime(long leftDrawTime) {
        this.leftDrawTime = leftDrawTime;
    }

    public String getLuckCode() {
        return luckCode;
    }

    public void setLuckCode(String luckCode) {
        this.luckCode = luckCode;
    }

    public boolean isWin() {
        return isWin;
    }

    /**
     * The parameter is named win, so the bare isWin on the left is the field.
     */
    public void setWin(boolean win) {
        isWin = win;
    }

    public String getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(String drawTime) {
        this.drawTime = drawTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * Equal only when the superclass check passes and all fifteen fields here match. Strings
     * compare by content, with null equal only to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null and admits subclass instances.
        if (!(o instanceof ZeroGoodsModel)) return false;
        // Runs before the field checks, so BaseZeroModel's comparison gates the whole result.
        if (!super.equals(o)) return false;

        ZeroGoodsModel that = (ZeroGoodsModel) o;

        // Numeric and boolean fields are checked first, so a mismatch there returns before any
        // string comparison.
        if (getPrizeId() != that.getPrizeId()) return false;
        if (getPrice() != that.getPrice()) return false;
        if (getPhase() != that.getPhase()) return false;
        if (getTotalCodeNum() != that.getTotalCodeNum()) return false;
        if (getMyCodeNum() != that.getMyCodeNum()) return false;
        if (getLeftCodeNum() != that.getLeftCodeNum()) return false;
        if (getIssuedCodeNum() != that.getIssuedCodeNum()) return false;
        if (getLeftDrawTime() != that.getLeftDrawTime()) return false;
        if (isWin() != that.isWin()) return false;
        if (getStatus() != that.getStatus()) return false;
        // If this side is null, the other side must be null too; otherwise String.equals decides.
        // The same pattern repeats for each string field.
        if (getImgUrl() != null ? !getImgUrl().equals(that.getImgUrl()) : that.getImgUrl() != null)
            return false;
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null)
            return false;
        if (getLuckCode() != null ? !getLuckCode().equals(that.getLuckCode()) : that.getLuckCode() != null)
            return false;
        if (getDrawTime() != null ? !getDrawTime().equals(that.getDrawTime()) : that.getDrawTime() != null)
            return false;
        return getExpiredTime() != null ? getExpiredTime().equals(that.getExpiredTime()) : that.getExpiredTime() == null;
    }

    /**
     * Mixes the superclass hash with the same fifteen fields that equals compares. Equal objects
     * therefore get equal hashes as long as BaseZeroModel's pair agrees. A field added to one
     * method must be added to the other.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each step multiplies the running value by 31 before adding the next field, so field
        // order changes the result. int overflow simply wraps.
        result = 31 * result + getPrizeId();
        result = 31 * result + (getImgUrl() != null ? getImgUrl().hashCode() : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + getPrice();
        result = 31 * result + getPhase();
        // Folds a long into an int by XOR-ing its high half onto its low half. For 0x100000005,
        // the shift gives 1, the XOR gives 0x100000004, and the cast keeps 4.
        result = 31 * result + (int) (getTotalCodeNum() ^ (getTotalCodeNum() >>> 32));
        result = 31 * result + (int) (getMyCodeNum() ^ (getMyCodeNum() >>> 32));
        result = 31 * result + (int) (getLeftCodeNum() ^ (getLeftCodeNum() >>> 32));
        result = 31 * result + (int) (getIssuedCodeNum() ^ (getIssuedCodeNum() >>> 32));
        result = 31 * result + (int) (getLeftDrawTime() ^ (getLeftDrawTime() >>> 32));
        result = 31 * result + (getLuckCode() != null ? getLuckCode().hashCode() : 0);
        // A boolean adds 1 for true and 0 for false.
        result = 31 * result + (isWin() ? 1 : 0);
        result = 31 * result + (getDrawTime() != null ? getDrawTime().hashCode() : 0);
        result = 31 * result + (getExpiredTime() != null ? getExpiredTime().hashCode() : 0);
        result = 31 * result + getStatus();
        return result;
    }
}
