/*
 * Wraps a list of timestamped events, each carrying two string ids and a payload of type T. The
 * three-argument constructor builds a one-element list stamped with the current time. The
 * no-argument constructor leaves the list null until setDatas is called.
 */
package news.model;

import java.util.ArrayList;
import java.util.List;

public class EventBatch<T> {

    public EventBatch() {
    }

    public List<Event<T>> getDatas() {
        return datas;
    }

    public void setDatas(List<Event<T>> datas) {
        this.datas = datas;
    }

    private List<Event<T>> datas;

    public EventBatch(String cId, String uId, T ct) {
        Event<T> e=new Event<T>();
        e.setcId(cId);
        e.setuId(uId);
        // Milliseconds since the epoch, taken when the batch is constructed rather than when it is
        // sent.
        e.setT(System.currentTimeMillis());
        e.setCt(ct);
        // Capacity 1 because exactly one event is added here. The list returned by getDatas can
        // still grow.
        datas=new ArrayList<>(1);
        datas.add(e);
    }

    public static class Event<T>{
        private String uId;
        private String cId;
        private long t;
        private T ct;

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
