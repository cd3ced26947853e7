// Runs at generate-sources (pom.xml): puts the AARs' classes on the class path, jetifies uCrop, and links
// the app's resources with every AAR's through Debian's aapt2 into R.java and target/resources.ap_.
import com.android.tools.build.jetifier.core.config.ConfigParser
import com.android.tools.build.jetifier.processor.FileMapping
import com.android.tools.build.jetifier.processor.Processor

def base = project.basedir
def target = new File(project.build.directory)
def aars = new File(target, 'aars')
def work = new File(target, 'aar')
def classes = new File(project.build.outputDirectory)
def rDir = new File(target, 'generated-sources/r')
[work, classes, rDir].each { it.mkdirs() }

def run = { List cmd ->
    def p = cmd.collect { it.toString() }.execute()
    def out = new StringBuilder()
    p.consumeProcessOutput(out, out)
    if (p.waitFor() != 0) throw new RuntimeException("${cmd[0..1].join(' ')} failed:\n$out")
}
def unzip = { File zip, File dir ->
    new java.util.zip.ZipFile(zip).withCloseable { z ->
        z.entries().findAll { !it.directory }.each { e ->
            def out = new File(dir, e.name)
            out.parentFile.mkdirs()
            out.bytes = z.getInputStream(e).bytes
        }
    }
}

// uCrop 2.2.0 is built for the old support library; jetified, it runs beside androidx.
def ucrop = new File(aars, 'ucrop.aar')
def jetified = new File(target, 'ucrop-jetified.aar')
if (!jetified.exists()) {
    Processor.getField('Companion').get(null).createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, (String) null)
            .transform2(Collections.singleton(new FileMapping(ucrop, jetified)), true, false)
}

def libZips = []
def packages = []
aars.listFiles().findAll { it.name.endsWith('.aar') && it.name != 'ucrop.aar' }.plus(jetified).sort().each { aar ->
    def name = aar.name.replace('-jetified', '') - '.aar'
    def dir = new File(work, name)
    if (!dir.exists()) {
        unzip(aar, dir)
        def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.toList() ?: [])
        jars.findAll { it.name.endsWith('.jar') && it.exists() }.each { unzip(it, classes) }
    }
    packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    def res = new File(dir, 'res')
    if (res.list()) {
        def zip = new File(work, name + '.zip')
        if (!zip.exists()) run(['aapt2', 'compile', '--dir', res, '-o', zip])
        libZips << zip
    }
}

def appZip = new File(target, 'app-res.zip')
appZip.delete()
run(['aapt2', 'compile', '--dir', new File(base, 'src/main/res'), '-o', appZip])
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def apk = new File(target, 'resources.ap_')
def link = ['aapt2', 'link', '-I', project.properties['framework.res'], '--manifest', manifest,
            '--java', rDir, '--extra-packages', packages.unique().join(':'), '--auto-add-overlay',
            '-A', new File(base, 'src/main/assets'), '-o', apk]
// The libraries go in as overlays, the app last, so that its values win.
(libZips + [appZip]).each { link += ['-R', it] }
run(link)

// Robolectric finds the linked app through this file on the test class path.
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.absolutePath}\nandroid_resource_apk=${apk.absolutePath}\n" +
        "android_merged_assets=${new File(base, 'src/main/assets').absolutePath}\n"
