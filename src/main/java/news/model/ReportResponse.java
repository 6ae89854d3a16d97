package news.model;

/** The answer to a reading report. */
public class ReportResponse extends Response<Object> {
}
