/*
 * Request body for behaviour reports. A batch holds a list of ReportEvent entries, and each entry
 * has a millisecond timestamp, two ids and a content value of type T.
 */
package video.model;

import java.util.ArrayList;
import java.util.List;

public class ReportBatch<T> {

    public List<ReportEvent<T>> datas;

    /**
     * Leaves datas null until setDatas is called.
     */
    public ReportBatch() {
    }

    public List<ReportEvent<T>> getDatas() {
        return datas;
    }

    public void setDatas(List<ReportEvent<T>> datas) {
        this.datas = datas;
    }

    /**
     * Builds a batch of exactly one event stamped with the current time in milliseconds, and
     * DataReporter builds every report through this constructor.
     */
    public ReportBatch(String cId, String uId, T content) {
        ReportEvent<T> event = new ReportEvent<T>();
        event.setcId(cId);
        event.setuId(uId);
        event.setT(System.currentTimeMillis());
        event.setCt(content);
        // A capacity of 1 matches the single event added next.
        this.datas = new ArrayList<ReportEvent<T>>(1);
        this.datas.add(event);
    }

    public static class ReportEvent<T> {

        public long t;
        public String cId;
        public String uId;
        public T ct;

        public T getCt() {
            return ct;
        }

        public long getT() {
            return t;
        }

        public String getcId() {
            return cId;
        }

        public String getuId() {
            return uId;
        }

        public void setCt(T ct) {
            this.ct = ct;
        }

        public void setT(long t) {
            this.t = t;
        }

        public void setcId(String cId) {
            this.cId = cId;
        }

        public void setuId(String uId) {
            this.uId = uId;
        }
    }

}
