/*
 * Mutable holder for a sign and a vid string pair; both fields stay null until their setters run.
 */
package ch.sbb.mobile.android.repository.user.dto;

public class BenutzerVidDto {
    private String sign;
    private String vid;

    public String getSign() {
        return sign;
    }

    public String getVid() {
        return vid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

}
