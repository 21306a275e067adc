/*
 * Holds one update entry from the server: version name, release notes, download URL and the
 * mustupdate flag, each tagged with its JSON key through FieldBind. getUrl supplies a default
 * package address under App.apiUrl when no URL was given.
 */
package cn.telrinex.coach1.util.check.bean;

import cn.telrinex.coach1.app.App;

import com.loopj.android.http.FieldBind;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

    private static final long serialVersionUID = 329587437147143755L;

    @FieldBind("version")
    private String version;

    @FieldBind("notes")
    private String notes;

    @FieldBind("url")
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * CheckUpdate treats only "1" as a forced update.
     */
    @FieldBind("mustupdate")
    private String mustUpdate;

    public String getUrl() {
        // A null or empty URL is replaced by App.apiUrl plus the package name and stored in the
        // field, so later calls return that same value.
        if (this.url == null || "".equals(url)) {
            this.url = App.apiUrl + "cnhkbusAPP.apk";
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(String mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
