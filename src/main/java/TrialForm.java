import com.bpi.pas.client.PASClient;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The Class TrialForm.
 */
public class TrialForm implements CommandListener
{

   
   /** The form title zh. */
   private static final String formTitle_zh = "試用版";
   
   /** The try message part1 zh. */
   private static final String tryMessagePart1_zh = "希望您喜歡這個由Lumora帶給您的手機遊戲。\n您可以作有限度試玩。 ";
   
   /** The try message part2 zh. */
   private static final String tryMessagePart2_zh = " ";
   
   /** The cannot try message zh. */
   private static final String cannotTryMessage_zh = "試用完畢\n如果想擁有完整版本,請按購買繼續";
   
   /** The buy command string zh. */
   private static final String buyCommandString_zh = "購買";
   
   /** The try command string zh. */
   private static final String tryCommandString_zh = "試玩";
   
   /** The back command string zh. */
   private static final String backCommandString_zh = "離開";
   
   /** The form title. */
   private static String formTitle = "Trial Version";
   
   /** The try message part1. */
   private static String tryMessagePart1 = "Thank you for playing this Lumora game.\nYou can enjoy free trial now.";
   
   /** The try message part2. */
   private static String tryMessagePart2 = " ";
   
   /** The cannot try message. */
   private static String cannotTryMessage = "Trial Version is finished\nPlease press buy to continue";
   
   /** The buy command string. */
   private static String buyCommandString = "Buy";
   
   /** The try command string. */
   private static String tryCommandString = "Try";
   
   /** The back command string. */
   private static String backCommandString = "Back";
   
   
   /** The LOCALE. */
   private static final String LOCALE = "microedition.locale";
   
   /** The Constant sleepTime. */
   public static final int sleepTime = 1000;
   
   /** The locale_en. */
   private static final String locale_en = "en";
   
   /** The locale_zh. */
   private static final String locale_zh = "zh";
   
   /** The locale. */
   private String locale = locale_en;
   
   /** The pas client. */
   private PASClient pasClient = null;
   
   /** The display. */
   private Display display;
   
   /** The form. */
   private Form form;
   
   /** The buy command. */
   private Command buyCommand;
   
   /** The try command. */
   private Command tryCommand;
   
   /** The back command. */
   private Command backCommand;
   
   /** The return page. */
   private Displayable returnPage;
   
   /** The gmidlet. */
   private GameMidlet gmidlet;
   
   /**
    * Constructor.
    *
    * @param gmidlet the gmidlet
    * @param pasClient the pas client
    * @param display the display
    * @param returnPage the return page
    */
   public TrialForm(GameMidlet gmidlet, PASClient pasClient, Display display, Displayable returnPage)
   {
      this.display = display;
      this.pasClient = pasClient;
      this.gmidlet = gmidlet;
      // Must run before the Commands below are built, because a Command copies its label when it
      // is constructed. Calling setLanguage later changes the form texts but not these labels.
      setLanguage();
      
      // Buy gets type OK and priority 1, so it ranks ahead of Try and Back, which share priority
      // 2.
      buyCommand = new Command(buyCommandString, Command.OK, 1);
      tryCommand = new Command(tryCommandString, Command.ITEM, 2);
      backCommand = new Command(backCommandString, Command.ITEM, 2);
      
      setReturnPage(returnPage);
   }

   /**
    * Sets the language.
    */
   public void setLanguage()
   {
      // getProperty returns null when the property is absent. toLowerCase then throws, and the
      // catch falls back to English.
      locale = System.getProperty(LOCALE);
      try
      {
         locale = locale.toLowerCase();
         // Any locale containing "zh" counts as Chinese, e.g. "zh-tw" or "zh_cn".
         if (locale.indexOf("zh") >= 0)
            locale = locale_zh;
         else
            locale = locale_en;
      }
      catch (Exception e)
      {
         locale = locale_en;
      }
      // These fields are static, so every TrialForm shares the last language chosen.
      if (locale.equals(locale_zh))
      {
         formTitle = formTitle_zh;
         tryMessagePart1 = tryMessagePart1_zh;
         tryMessagePart2 = tryMessagePart2_zh;
         cannotTryMessage = cannotTryMessage_zh;
         buyCommandString = buyCommandString_zh;
         tryCommandString = tryCommandString_zh;
         backCommandString = backCommandString_zh;
      }
      else
      {
         // These literals repeat the field initializers, so a reset to English restores the same
         // texts. Keep both in step.
         formTitle = "Trial Version";
         tryMessagePart1 = "Thank you for playing this Lumora game.\nYou can enjoy free trial now.";
         tryMessagePart2 = " ";
         cannotTryMessage = "Trial Version is finished\nPlease press buy to continue";
         buyCommandString = "Buy";
         tryCommandString = "Try";
         backCommandString = "Back";
      }
   }

   /**
    * Show buy page.
    *
    * @param state the state
    * @param tryCount the try count
    */
   public void showBuyPage(int state, int tryCount)
   {

      form = null;
      form = new Form(formTitle);
      String message = "";
      // A tryCount of zero or below shows the finished message and Back, which ends the app,
      // instead of Try.
      if (tryCount > 0)
         message = tryMessagePart1 + tryMessagePart2;
      else
         message = cannotTryMessage;
      form.append(message);
      form.addCommand(buyCommand);
      if (tryCount > 0)
         form.addCommand(tryCommand);
      else
         form.addCommand(backCommand);
      form.setCommandListener(this);
      showPage(form);
   }

   /* (non-Javadoc)
    * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
    */
   public void commandAction(Command cmd, Displayable disp)
   {

      // Commands are matched by identity, so only this instance's own three Commands are handled.
      if (cmd == buyCommand)
      {
         // Call to activation
         pasClient.showActivationMainMenu();
      }
      else if (cmd == tryCommand)
      {
         showPage(returnPage);
      }
      else if (cmd == backCommand)
      {
         // notify destroy app
         gmidlet.notifyDestroyed();
      }

   }

   /**
    * Sets the return page.
    *
    * @param returnPage the new return page
    */
   public void setReturnPage(Displayable returnPage)
   {
      this.returnPage = returnPage;
   }

   /**
    * Show page.
    *
    * @param page the page
    */
   private void showPage(Displayable page)
   {
      // After switching screens, the calling thread blocks for sleepTime (1000 ms).
      display.setCurrent(page);
      sleep();
   }

   /**
    * Sleep.
    */
   public void sleep()
   {
      try
      {
         // An interruption only cuts the pause short and is otherwise ignored.
         Thread.sleep(sleepTime);
      }
      catch (Exception e)
      {
      }
   }

}
