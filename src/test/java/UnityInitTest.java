/*
 * Starts the activity as the game does, with UnityInit.init. It then waits until the showing
 * dialogs contain both the quick-auth choice title and the SDK's guest notice.
 */
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UnityInitTest extends HostSupport {

    @Test
    public void initBringsUpTheQuickAuthChoiceAndTheSdksNotice() throws Exception {
        startAsUnity();
        waitFor(() -> {
            List<String> shown = new ArrayList<>();
            showingDialogs().forEach(dialog -> shown.addAll(texts(dialog.getWindow().getDecorView())));
            return shown.contains("八门神器快速实名认证") && shown.contains("游客（未实名用户）请完成实名认证才可游戏。");
        });
    }
}
