/*
 * Builds a terms-of-use and privacy-policy page in code on top of an inflated RelativeLayout. The
 * page has a coloured title bar, a back button centred vertically inside that bar, and a scroll
 * area below it holding one long text block. Every pixel size and margin is scaled from the screen
 * dimensions held by the application's Global object, against a 720x1280 reference layout. The
 * views are only built when Global reports a server URL; otherwise the activity closes at once.
 */
package com.ralbelia.activity_law;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbelia.tools.Global;
import com.selledor.ralbelia.R;

public class PrivacyActivity extends Activity {
    /**
     * The application object cast to Global; its screen width, screen height and status bar height
     * drive every dimension computed below.
     */
    private Global global;
    private RelativeLayout privacyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_privacy);

        // getApplication() must return a Global instance, or this cast throws ClassCastException.
        global = (Global)getApplication();
        // finish() does not end onCreate early, so the else branch is what keeps the views from
        // being built. The content view set above has already been applied by then.
        if(global.getServerUrl() == null) finish();
        else{
            privacyLayout = (RelativeLayout)findViewById(R.id.privacy_relative_layoput);
            // 标题
            RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
            // Zero margins pin the bar to the top-left corner. Its height is 100/1280 of the
            // screen height: 100 px on a 1280-high screen, 150 px on a 1920-high one.
            naviTextParams.leftMargin = 0;
            naviTextParams.topMargin = 0;
            TextView navigatorBg = new TextView(this);
            navigatorBg.setText("《使用条款和隐私政策》");
            navigatorBg.setGravity(Gravity.CENTER);
            navigatorBg.setTextColor(Color.WHITE);
            // The text size is given in dip, so it follows screen density rather than the
            // screen-size ratio used for the layout sizes.
            navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
            navigatorBg.setLayoutParams(naviTextParams);
            // The bar is added before the back button, and RelativeLayout draws later children on
            // top, so the button appears over the bar.
            privacyLayout.addView(navigatorBg);

            // 返回
            int returnBtnSize = global.getScreenHeight() * 90 / 1280;
            // The button is square, with each side 90/1280 of the screen height, which makes it
            // 10/1280 shorter than the bar.
            RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
            // The left inset is 10/720 of the screen width, which is 10 px at 720 wide.
            returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
            // This margin centres the button inside the bar: (100 - 90) / 2 = 5 on a 1280-high
            // screen. Integer division rounds odd gaps down, so (150 - 135) / 2 = 7 on a 1920-high
            // screen.
            returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
            Button returnBtn = new Button(this);
            returnBtn.setLayoutParams(returnBtnParam);
            returnBtn.setBackgroundResource(R.drawable.selector_common_return);
            returnBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Closes only this activity, which returns the user to whatever screen started
                    // it.
                    PrivacyActivity.this.finish();
                }
            });
            privacyLayout.addView(returnBtn);

            // 使用条款和隐私政策内容主体部分
            RelativeLayout.LayoutParams protocalSVParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    global.getScreenHeight() - global.getStatusBarHeight() - (naviTextParams.topMargin + naviTextParams.height + global.getScreenHeight() * 15 / 1280));
            // The scroll area starts 15/1280 of the screen height below the bar's bottom edge,
            // which is 0 + 100 + 15 = 115 px at 1280 high. The height above subtracts that same
            // offset plus the status bar height, so the area ends at the bottom of the visible
            // window. For example, with a 50 px status bar the height is 1280 - 50 - 115 = 1115.
            protocalSVParam.topMargin = naviTextParams.topMargin + naviTextParams.height + global.getScreenHeight() * 15 / 1280;
            ScrollView protocalSV = new ScrollView(this);
            protocalSV.setLayoutParams(protocalSVParam);
            // Keeps the scrolled text from drawing outside the scroll view's bounds, for example
            // over the title bar.
            protocalSV.setClipChildren(true);
            privacyLayout.addView(protocalSV);

            RelativeLayout.LayoutParams wrapLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // A ScrollView accepts only one direct child, so the text is placed in this wrapper.
            // The wrapper's WRAP_CONTENT height lets it grow taller than the viewport, which is
            // what makes scrolling possible.
            RelativeLayout wrapLayout = new RelativeLayout(this);
            wrapLayout.setLayoutParams(wrapLayoutParam);
            protocalSV.addView(wrapLayout);

            RelativeLayout.LayoutParams protocalParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView protocal = new TextView(this);
            protocal.setLayoutParams(protocalParam);
            protocal.setTextColor(Color.BLACK);
            protocal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            // Padding is scaled like the other sizes: 25/720 of the width on both sides, 15/1280
            // of the height on top and 25/1280 at the bottom, which gives 25, 15, 25 and 25 px on
            // a 720x1280 screen.
            protocal.setPadding(global.getScreenWidth() * 25 / 720, global.getScreenHeight() * 15 / 1280,
                    global.getScreenWidth() * 25 / 720, global.getScreenHeight() * 25 / 1280);
            // The whole body is one concatenated string literal, with paragraphs separated by
            // blank lines made of a double newline.
            protocal.setText("《车保宝手机客户端软件使用条款和隐私政策》:\n\n"
                    + "在此特别提醒用户认真阅读、充分理解本《用户协议》（下称《协议》）--- 用户应认真阅读、充分理解本《协议》中各条款，包括免除或者限制示信责任的免责条款及对用户的权利限制条款。请您审慎阅读并选择接受或不接受本《协议》（未成年人应在法定监护人陪同下阅读）。除非您接受本《协议》所有条款，否则您无权注册、登录或使用本协议所涉相关服务。您的注册、登录、使用等行为将视为对本《协议》的接受，并同意接受本《协议》各项条款的约束。\n\n"
                    + "本《协议》是您（下称“用户”）与示信科技发展有限公司（下称“示信”）之间关于用户注册、登录、使用“车保宝”使用客户端服务所订立的协议。本《协议》描述示信与用户之间关于“车保宝”手机客户端服务相关方面的权利义务。“用户”是指注册、登录、使用、浏览本服务的个人或组织。\n\n"
                    + "您对本协议的接受即受全部条款的约束，包括接受本公司对任一服务条款随时所做的任何修改。本《协议》可由本公司随时更新，更新后的协议条款一旦公布即代替原来的协议条款，恕不再另行通知，用户可在本网站查阅最新版协议条款。在修改《协议》条款后，如果用户不接受修改后的条款，请立即停止使用巨酷云车提供的服务，用户继续使用巨酷云车提供的服务将被视为已接受了修改后的协议。\n\n"
                    + "一、使用规则\n\n"
                    + "1、用户充分了解并同意，车保宝仅为用户提供信息分享、传送及获取的平台，用户必须为自己注册帐号下的一切行为负责，包括您所传送的任何内容以及由此产生的任何结果。用户应对联信中的内容自行加以判断，并承担因使用内容而引起的所有风险，包括因对内容的正确性、完整性或实用性的依赖而产生的风险。本公司无法且不会对因用户行为而导致的任何损失或损害承担责任。\n\n"
                    + "2、用户在车保宝服务中或通过服务所发表的任何内容并不反映本公司的观点或政策，本公司对此不承担任何责任。\n\n"
                    + "3、用户充分了解并同意，车保宝是一个车辆管理和使用信息方面的客户端，用户须对在车保宝上的注册信息的真实性、合法性、有效性承担全部责任，用户不得冒充他人；不得利用他人的名义传播任何信息；不得恶意使用注册帐号导致其他用户误认；否则本公司有权立即停止提供服务，收回车保宝帐号并由用户独自承担由此而产生的一切法律责任。\n\n"
                    + "4、用户须对在车保宝上所发送信息的真实性、合法性、无害性、有效性等全权负责，与用户所传播的信息相关的任何法律责任由用户自行承担\n\n"
                    + "5、示信保留因业务发展需要，单方面对本服务的全部或部分服务内容在任何时候不经任何通知的情况下变更、暂停、限制、终止或撤销车保宝服务的权利，用户需承担此风险。\n\n"
                    + "6、车保宝提供的服务中可能包括广告，用户同意在使用过程中显示车保宝和第三方供应商、合作伙伴提供的广告。\n\n"
                    + "7、用户不得利用车保宝或车保宝服务制作、上载、复制、发送如下内容：\n\n"
                    + "(1) 反对宪法所确定的基本原则的； \n\n"
                    + "(2) 危害国家安全，泄露国家秘密，颠覆国家政权，破坏国家统一的； \n\n"
                    + "(3) 损害国家荣誉和利益的；\n\n"
                    + "(4) 煽动民族仇恨、民族歧视，破坏民族团结的；\n\n"
                    + "(5) 破坏国家宗教政策，宣扬邪教和封建迷信的；\n\n"
                    + "(6) 散布谣言，扰乱社会秩序，破坏社会稳定的； \n\n"
                    + "(7) 散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪的；\n\n"
                    + "(8) 侮辱或者诽谤他人，侵害他人合法权益的；\n\n"
                    + "(9) 含有法律、行政法规禁止的其他内容的信息。\n\n"
                    + "8、示信可依其合理判断，对违反有关法律法规或本协议约定；或侵犯、妨害、威胁任何人权利或安全的内容，或者假冒他人的行为，示信有权依法停止传输任何前述内容，并有权依其自行判断对违反本条款的任何人士采取适当的法律行动，包括但不限于，从车保宝服务中删除具有违法性、侵权性、不当性等内容，终止违反者的成员资格，阻止其使用车保宝全部或部分服务，并且依据法律法规保存有关信息并向有关部门报告等\n\n"
                    + "9、用户权利及义务：\n\n"
                    + "(1) 车保宝帐号的所有权归示信所有，用户完成申请注册手续后，获得车保宝帐号的使用权，该使用权仅属于初始申请注册人，禁止赠与、借用、租用、转让或售卖。示信因经营需要，有权回收用户的车保宝帐号。\n\n"
                    + "(2) 用户注册车保宝帐号后如果长期不登录该帐号，示信有权回收该帐号，以免造成资源浪费，由此带来问题均由用户自行承担。\n\n"
                    + "二、隐私保护\n\n"
                    + "用户同意个人隐私信息是指那些能够对用户进行个人辨识或涉及个人通信的信息，包括下列信息：用户真实姓名，身份证号，手机号码，IP地址。而非个人隐私信息是指用户对本服务的操作状态以及使用习惯等一些明确且客观反映在服务器端的基本记录信息和其他一切个人隐私信息范围外的普通信息；以及用户同意公开的上述隐私信息；\n\n"
                    + "尊重用户个人隐私信息的私有性是示信的一贯制度，示信将会采取合理的措施保护用户的个人隐私信息，除法律或有法律赋予权限的政府部门要求或用户同意等原因外，示信未经用户同意不向除合作单位以外的第三方公开、 透露用户个人隐私信息。 但是，用户在注册时选择同意，或用户与示信及合作单位之间就用户个人隐私信息公开或使用另有约定的除外，同时用户应自行承担因此可能产生的任何风险，示信对此不予负责。同时，为了运营和改善示信的技术和服务，示信将可能会自行收集使用或向第三方提供用户的非个人隐私信息，这将有助于示信向用户提供更好的用户体验和提高示信的服务质量。\n\n"
                    + "三、车保宝商标信息\n\n"
                    + "车保宝服务中所涉及的UM、车保宝 logo等图形、文字或其组成，以及其他示信标志及产品、服务名称，均为示信之商标（以下简称“示信标识”）。未经示信事先书面同意，用户不得将示信标识以任何方式展示或使用或作其他处理，也不得向他人表明您有权展示、使用、或其他有权处理示信标识的行为。\n\n"
                    + "四、法律责任及免责\n\n"
                    + "1、用户违反本《协议》或相关的服务条款的规定，导致或产生的任何第三方主张的任何索赔、要求或损失，包括合理的律师费，用户同意赔偿示信与合作公司、关联公司，并使之免受损害。\n\n"
                    + "2、用户因第三方如电信部门的通讯线路故障、技术问题、网络、电脑故障、系统不稳定性及其他各种不可抗力原因而遭受的一切损失，示信及合作单位不承担责任。\n\n"
                    + "3、因技术故障等不可抗事件影响到服务的正常运行的，示信及合作单位承诺在第一时间内与相关单位配合，及时处理进行修复，但用户因此而遭受的一切损失，示信及合作单位不承担责任。\n\n"
                    + "4、本服务同大多数互联网服务一样，受包括但不限于用户原因、网络服务质量、社会环境等因素的差异影响，可能受到各种安全问题的侵扰，如他人利用用户的资料，造成现实生活中的骚扰；用户下载安装的其它软件或访问的其他网站中含有“特洛伊木马”等病毒，威胁到用户的计算机信息和数据的安全，继而影响本服务的正常使用等等。用户应加强信息安全及使用者资料的保护意识，要注意加强密码保护，以免遭致损失和骚扰。\n\n"
                    + "5、用户须明白，使用本服务因涉及Internet服务，可能会受到各个环节不稳定因素的影响。因此，本服务存在因不可抗力、计算机病毒或黑客攻击、系统不稳定、用户所在位置、用户关机以及其他任何技术、互联网络、通信线路原因等造成的服务中断或不能满足用户要求的风险。用户须承担以上风险，示信不作担保。对因此导致用户不能发送和接受阅读信息、或接发错信息，示信不承担任何责任。\n\n"
                    + "6、用户须明白，在使用本服务过程中存在有来自任何他人的包括威胁性的、诽谤性的、令人反感的或非法的内容或行为或对他人权利的侵犯（包括知识产权）的匿名或冒名的信息的风险，用户须承担以上风险，示信和合作公司对本服务不作任何类型的担保，不论是明确的或隐含的，包括所有有关信息真实性、适商性、适于某一特定用途、所有权和非侵权性的默示担保和条件，对因此导致任何因用户不正当或非法使用服务产生的直接、间接、偶然、特殊及后续的损害，不承担任何责任。\n\n"
                    + "7、示信定义的信息内容包括：文字、软件、声音、相片、录像、图表；在广告中全部内容；示信为用户提供的商业信息，所有这些内容受版权、商标权、和其它知识产权和所有权法律的保护。所以，用户只能在示信和广告商授权下才能使用这些内容，而不能擅自复制、修改、编纂这些内容、或创造与内容有关的衍生产品。\n\n"
                    + "8、在任何情况下，示信均不对任何间接性、后果性、惩罚性、偶然性、特殊性或刑罚性的损害，包括因用户使用车保宝服务而遭受的利润损失，承担责任（即使联信已被告知该等损失的可能性亦然）。尽管本协议中可能含有相悖的规定，示信对您承担的全部责任，无论因何原因或何种行为方式，始终不超过您在成员期内因使用车保宝服务而支付给示信的费用(如有) 。\n\n"
                    + "五、其他条款\n\n"
                    + "1、示信郑重提醒用户注意本《协议》中免除示信责任和加重用户义务的条款，请用户仔细阅读，自主考虑风险。未成年人应在法定监护人的陪同下阅读本《协议》。以上各项条款内容的最终解释权及修改权归示信所有。\n\n"
                    + "2、本《协议》所定的任何条款的部分或全部无效者，不影响其它条款的效力。\n\n"
                    + "3、本《协议》签订地为北京。本《协议》的解释、效力及纠纷的解决，适用于中华人民共和国法律。若用户和示信之间发生任何纠纷或争议，首先应友好协商解决，协商不成的，用户在此完全同意将纠纷或争议提交示信住所地即北京市有管辖权的人民法院管辖。\n\n"
                    + "4、本《协议》的版权由示信所有，示信保留一切解释和修改权利。");
            // The wrapper is already attached inside the scroll view, so adding the text here
            // places it in the scrolling region below the title bar.
            wrapLayout.addView(protocal);
        }
    }
}
