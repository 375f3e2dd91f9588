package app.core;

import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HtmlEscaper {
  /**
   * The optional &#13; lets an escaped CRLF become one <br> rather than two.
   */
  public static final Pattern NEWLINE_PATTERN = Pattern.compile("(&#13;)?&#10;");

  /**
   * Escapes HTML syntax related characters and converts line breaks to <br>
   */
  public static String escapeHtmlWithBreaks(CharSequence str) {
    // Control characters such as CR and LF come out as numeric entities, which the pattern then
    // matches.
    String escaped = Html.escapeHtml(str);
    Matcher m = NEWLINE_PATTERN.matcher(escaped);
    // A lone &#13; with no following &#10; is left as it is.
    return m.replaceAll("<br>");
  }

  public static class Element {
    public final String tagName;
    public final Map<String, String> attributes;

    Element(String tagName, Map<String, String> attributes) {
      this.tagName = tagName;
      this.attributes = attributes;
    }
  }

  public static final class Tag {
    Tag(int start, int end, String name, String value) {
      this.start = start;
      this.end = end;
      this.name = name;
      this.value = value;
    }

    public final int start;
    public final int end;
    public final String name;
    public final String value;
  }

  /**
   * Opening and closing tags are kept in separate lists.
   */
  public static final class ContentBlocks {
    public final List<Tag> starts = new ArrayList<>();
    public final List<Tag> ends = new ArrayList<>();
  }
}
