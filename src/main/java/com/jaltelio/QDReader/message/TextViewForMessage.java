/*
 * Shows chat text with inline emoji images and, through setMessageText, URL and number spans.
 * setMessageText turns full-width characters into half-width ones and adds spaces after
 * punctuation. It then applies emoji, URL and number spans to one SpannableString before passing
 * it to TextView.setText. Emoji are written in the text as tags "[fn=1]" to "[fn=60]", each drawn
 * as an image sized to the current text size. The clickable flag only decides whether
 * LinkMovementMethod is installed; the spans are attached either way.
 */
package com.jaltelio.QDReader.message;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaltelio.QDReader.emoji.EmojiResources;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewForMessage extends TextView {
   /**
    * Read by other classes of the package through listenerOf; null until setListener is called.
    */
   private TextClickListener listener;

   static TextClickListener listenerOf(TextViewForMessage view) {
      return view.listener;
   }

   public TextViewForMessage(Context context) {
      super(context);
   }

   public TextViewForMessage(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public TextViewForMessage(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   // Converts full-width characters to their half-width forms
   private static String toHalfWidth(String text) {
      char[] chars = text.toCharArray();
      int index = 0;

      while(true) {
         if(index >= chars.length) {
            return (new String(chars)).trim();
         }

         if(chars[index] == '\u3000') {
            chars[index] = ' ';
         } else if(chars[index] > '\uff00' && chars[index] < '\uff5f') {
            chars[index] -= 65248;
         }

         ++index;
      }
   }

   // Marks runs of 5 to 16 digits that are not part of a longer number
   private void linkifyNumbers(SpannableString spannable, boolean clickable) {
      ArrayList numbers = new ArrayList<>();
      String text = spannable.toString();
      Matcher matcher = Pattern.compile("\\d+").matcher(text);

      while(matcher.find()) {
         String number = matcher.group();
         // The digit pattern returns whole runs, so only their length is checked here: a 4-digit
         // year is ignored and a 17-digit run is dropped.
         if(number.length() <= 16 && number.length() >= 5) {
            numbers.add(number);
         }
      }

      // The movement method is only needed for taps; the spans below are added even when clickable
      // is false.
      if(numbers.size() > 0 && clickable) {
         this.setMovementMethod(LinkMovementMethod.getInstance());
      }

      for(String number : (ArrayList<String>) numbers) {
         // indexOf also finds the number inside longer digit runs, so each hit is checked for an
         // adjacent digit. For example, "12345" inside "1234567" is followed by "6" and is
         // skipped.
         int start = text.indexOf(number);

         do {
            boolean notFollowed = true;
            boolean notPreceded = true;

            // At index 0 there is no preceding character, so only the following one is checked.
            if(start == 0) {
               try {
                  // Any exception here leaves the flag true. This covers reaching the end of the
                  // text; a non-digit neighbour also leaves it true.
                  if(Character.isDigit(text.charAt(number.length() + start))) notFollowed = false;
               } catch (Exception e) {
               }
            } else {
               try {
                  if(Character.isDigit(text.charAt(number.length() + start))) notFollowed = false;
               } catch (Exception e) {
               }

               int previous = start - 1;

               try {
                  if(Character.isDigit(text.charAt(previous))) notPreceded = false;
               } catch (Exception e) {
               }
            }

            if(notFollowed && notPreceded) {
               NumberSpan span = new NumberSpan(this, number);
               spannable.setSpan(span, start, number.length() + start, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Searching from start + 1 moves to the next occurrence; the loop ends when indexOf
            // returns -1.
            start = text.indexOf(number, start + 1);
         } while(start != -1);
      }

   }

   private void linkifyUrls(SpannableString spannable, boolean clickable) {
      ArrayList urls = new ArrayList<>();
      String text = spannable.toString();
      Matcher matcher = Pattern.compile("\\(?\\b(http://)[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]").matcher(text);

      while(matcher.find()) {
         String url = matcher.group();
         if(url.startsWith("(") && url.endsWith(")")) {
            url = url.substring(1, -1 + url.length());
         }

         urls.add(url);
      }

      if(urls.size() > 0 && clickable) {
         this.setMovementMethod(LinkMovementMethod.getInstance());
      }

      for(String url : (ArrayList<String>) urls) {
         // The span goes on the first occurrence of the link text.
         int start = text.indexOf(url);
         LinkSpan span = new LinkSpan(this, url);
         spannable.setSpan(span, start, start + url.length(), 33);
      }

   }

   /**
    * Maps a zero-based index to an emoji tag: 0 gives "[fn=1]" and 59 gives "[fn=60]". The closing
    * bracket keeps "[fn=1]" from matching inside "[fn=10]".
    */
   private static String tag(int index) {
      return "[fn=" + (index + 1) + "]";
   }

   private void applyEmojiSpans(SpannableString spannable) {
      String text = spannable.toString();
      int size = (int)this.getPaint().getTextSize();

      for(int index = 0; index < 60; ++index) {
         if(text.contains(tag(index))) {
            int start = text.indexOf(tag(index));

            do {
               Drawable drawable = new BitmapDrawable(EmojiResources.getEmojiDrawable(this.getContext(), index + 1));
               // The drawable is as wide as the text size and sits 3 px below the top of the span.
               drawable.setBounds(0, 3, size, size + 5);
               EmojiSpan span = new EmojiSpan(drawable);
               spannable.setSpan(span, start, start + tag(index).length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
               start = text.indexOf(tag(index), start + 1);
            } while(start != -1);
         }
      }

   }

   /**
    * Uses the same tag scan as applyEmojiSpans, but on the caller's builder, which is then shown;
    * a null builder leaves the text unchanged.
    */
   public final void applyEmojis(SpannableStringBuilder builder) {
      if(builder != null) {
         String text = builder.toString();
         int size = (int)this.getPaint().getTextSize();

         for(int index = 0; index < 60; ++index) {
            if(text.contains(tag(index))) {
               int start = text.indexOf(tag(index));

               do {
                  Drawable drawable = new BitmapDrawable(EmojiResources.getEmojiDrawable(this.getContext(), index + 1));
                  drawable.setBounds(0, 3, size, size + 5);
                  EmojiSpan span = new EmojiSpan(drawable);
                  builder.setSpan(span, start, start + tag(index).length(), 17);
                  start = text.indexOf(tag(index), start + 1);
               } while(start != -1);
            }
         }

         super.setText(builder);
      }
   }

   /**
    * Emoji only: no punctuation spacing and no link or number spans.
    */
   public final void setEmojiText(String text) {
      if(text != null) {
         SpannableString spannable = new SpannableString(text);
         applyEmojiSpans(spannable);
         super.setText(spannable);
      }
   }

   public final void setListener(TextClickListener textClickListener) {
      this.listener = textClickListener;
   }

   public final void setMessageText(String text, boolean clickable) {
      if(text != null) {
         // A space is inserted after each punctuation mark, except an ASCII one followed by a
         // letter or digit (as in a link's host and query, or a decimal number). Emoji, URL and
         // number spans are then applied in that order to this same text.
         SpannableString spannable = new SpannableString(toHalfWidth(text).replace("，", "， ").replaceAll(",(?![A-Za-z0-9])", ", ").replace("。", "。 ").replaceAll("\\.(?![A-Za-z0-9])", ". ").replace("？", "？ ").replaceAll("\\?(?![A-Za-z0-9])", "? ").replace("！", "！ ").replaceAll("!(?![A-Za-z0-9])", "! ").replace("“", "“ ").replace("”", "” ").replace("～", "～ ").replaceAll("~(?![A-Za-z0-9])", "~ "));
         // Spans are set on the spaced text, so all offsets refer to it rather than to the input
         // string.
         this.applyEmojiSpans(spannable);
         this.linkifyUrls(spannable, clickable);
         this.linkifyNumbers(spannable, clickable);
         super.setText(spannable);
      }
   }
}
