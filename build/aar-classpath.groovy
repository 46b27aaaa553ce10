// Runs inside Maven (gmavenplus, phase initialize), in the same run that compiles and tests.
// 1. Puts the classes of the Android libraries (AARs) on the compile and test class paths. Maven cannot resolve their
//    Gradle-written POMs (AAR dependencies named without a type, [x,x] ranges, KMP roots without classes), so the pom
//    fetches each library alone and this script walks their POM trees the way Gradle does: the highest version asked
//    for wins, and the groups in aar.align.groups are aligned. Each AAR's classes.jar (and libs/*.jar) is extracted to
//    target/aar/, its res/, R.txt and manifest beside it, and the project's resolved artifacts point at the jars.
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import java.nio.file.Files
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def base = project.basedir

// ---- 1. the Android libraries
RepositorySystem system = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def remotes = project.remoteProjectRepositories
def alignGroups = (project.properties['aar.align.groups'] ?: '').split(/\s+/).findAll { it } as Set
def dropped = (project.properties['aar.drop'] ?: '').split(/\s+/).findAll { it } as Set
def aarDir = new File(target, 'aar')
aarDir.mkdirs()

def cmp = { String a, String b ->
    def pa = a.split(/[.\-]/), pb = b.split(/[.\-]/)
    for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
        def x = i < pa.length ? pa[i] : '', y = i < pb.length ? pb[i] : ''
        if (x == y) continue
        if (x.isInteger() && y.isInteger()) return x.toInteger() <=> y.toInteger()
        if (x == '') return (y.isInteger() ? -1 : 1)   // 1.0 < 1.0.1, 1.0-alpha < 1.0
        if (y == '') return (x.isInteger() ? 1 : -1)
        return x <=> y
    }
    return 0
}
def plainVersion = { String v -> v == null ? null : v.replaceAll(/[\[\]()]/, '').split(',')[0].trim() }

def resolveFile = { String g, String a, String ext, String v ->
    try {
        def req = new ArtifactRequest(new DefaultArtifact(g, a, ext, v), remotes, null)
        return system.resolveArtifact(repoSession, req).artifact.file
    } catch (Exception e) { return null }
}
def descriptors = [:]
def descriptor = { String g, String a, String v ->
    def key = "${g}:${a}:${v}".toString()
    if (descriptors.containsKey(key)) return descriptors[key]
    def d = null
    try {
        // a missing POM gives an empty descriptor, not an error: ask for the file first
        if (system.resolveArtifact(repoSession, new ArtifactRequest(new DefaultArtifact(g, a, 'pom', v), remotes, null)).artifact.file != null) {
            d = system.readArtifactDescriptor(repoSession, new ArtifactDescriptorRequest(new DefaultArtifact(g, a, 'pom', v), remotes, null))
        }
    } catch (Exception e) { }
    descriptors[key] = d
    return d
}
def hasClasses = { File jar ->
    new ZipFile(jar).withCloseable { z -> z.entries().any { it.name.endsWith('.class') } }
}

// Roots: the pom's AAR dependencies and the Android jars fetched without their trees.
def isAndroidRoot = { d -> d.type == 'aar' || d.exclusions.any { it.groupId == '*' } }
def roots = project.dependencies.findAll(isAndroidRoot)
def directAndroid = roots.collect { "${it.groupId}:${it.artifactId}".toString() } as Set
def requested = [:]          // g:a -> highest version asked for
def scopes = [:]             // g:a -> 'compile' or 'test'
def kind = [:]               // g:a@v -> [file, ext, realGa] resolved node
def pending = [] as LinkedList
// AARs that Maven resolved for a jar library (e.g. Robolectric's androidx.test ones) are roots as well
def mavenAars = project.artifacts.findAll { it.type == 'aar' && !directAndroid.contains("${it.groupId}:${it.artifactId}".toString()) }
(roots + mavenAars).each { d ->
    def ga = "${d.groupId}:${d.artifactId}".toString()
    if (requested[ga] == null || cmp(d.version, requested[ga]) > 0) requested[ga] = d.version
    if (scopes[ga] != 'compile') scopes[ga] = d.scope == 'test' ? 'test' : 'compile'
    pending << ga
}
def groupMax = { String g ->
    requested.findAll { k, v -> k.startsWith(g + ':') }.values().max(cmp)
}
def effective = { String ga ->
    def g = ga.split(':')[0]
    def v = requested[ga]
    if (alignGroups.contains(g)) {
        def m = groupMax(g)
        if (m != v && descriptor(g, ga.split(':')[1], m) != null) return m
    }
    return v
}
// Gradle's 'rich' variants: a KMP root holds no classes; its -android (AAR) or -jvm variant does.
def fetchNode = { String ga, String v ->
    def key = "${ga}@${v}".toString()
    if (kind.containsKey(key)) return kind[key]
    def (g, a) = ga.split(':')
    def node = null
    def aar = resolveFile(g, a, 'aar', v)
    def aarHasClasses = aar != null && new ZipFile(aar).withCloseable { z -> z.getEntry('classes.jar') != null }
    if (aarHasClasses) node = [file: aar, ext: 'aar', ga: ga, v: v]
    else {
        def jar = resolveFile(g, a, 'jar', v)
        if (jar != null && hasClasses(jar)) node = [file: jar, ext: 'jar', ga: ga, v: v]
        else {
            def android = resolveFile(g, a + '-android', 'aar', v)
            if (android != null) node = [file: android, ext: 'aar', ga: "${g}:${a}-android".toString(), v: v]
            else {
                def jvm = resolveFile(g, a + '-jvm', 'jar', v)
                if (jvm != null) node = [file: jvm, ext: 'jar', ga: "${g}:${a}-jvm".toString(), v: v]
                else node = [file: null, ext: 'none', ga: ga, v: v]
            }
        }
    }
    kind[key] = node
    return node
}

def isAndroidGroup = { String g -> g.startsWith('androidx.') || g.startsWith('com.google.android') || g == 'com.google.dagger' || g.startsWith('io.coil-kt') || g.startsWith('com.patrykandpatrick') || g.startsWith('org.jetbrains.compose') }
def mavenHandled = project.artifacts.findAll { it.type != 'aar' }.collect { "${it.groupId}:${it.artifactId}".toString() }.findAll { !directAndroid.contains(it) } as Set

int guard = 0
while (!pending.isEmpty() && guard++ < 20000) {
    def ga = pending.removeFirst()
    def v = effective(ga)
    def (g, a) = ga.split(':')
    def desc = descriptor(g, a, v)
    if (desc == null) { desc = descriptor(g, a, requested[ga]); v = requested[ga] }
    if (desc == null) { log.warn("aar-classpath: no POM for ${ga}:${v}"); continue }
    def node = fetchNode(ga, v)
    def deps = desc.dependencies
    if (node.ga != ga) {   // walk the variant's POM
        def (vg, va) = node.ga.split(':')
        def vd = descriptor(vg, va, v)
        if (vd != null) deps = vd.dependencies
    }
    deps.each { dep ->
        def s = dep.scope
        if (s == 'test' || s == 'provided' || s == 'system' || dep.optional) return
        def dg = dep.artifact.groupId, da = dep.artifact.artifactId
        def dga = "${dg}:${da}".toString()
        if (dg.startsWith('org.jetbrains.compose')) return     // Compose MPP roots point at the androidx artifacts
        if (dropped.contains(dga)) return
        def dv = plainVersion(dep.artifact.baseVersion ?: dep.artifact.version)
        if (!dv || dv == 'unspecified') return
        def scope = scopes[ga]
        def old = requested[dga]
        boolean changed = false
        if (old == null || cmp(dv, old) > 0) { requested[dga] = dv; changed = true }
        if (scopes[dga] == null || (scopes[dga] == 'test' && scope == 'compile')) { scopes[dga] = scope; changed = true }
        if (changed) pending << dga
    }
}

// Select one version per artifact, prefer the Android variant, skip what Maven already has.
def chosen = [:]   // real ga -> node
requested.keySet().each { ga ->
    if (mavenHandled.contains(ga)) return
    if (dropped.contains(ga)) return
    def v = effective(ga)
    def node = fetchNode(ga, v)
    if (node.file == null) { node = fetchNode(ga, requested[ga]) }
    if (node.file == null || mavenHandled.contains(node.ga)) return
    // a root or pre-KMP artifact whose -android variant is a direct dependency is skipped
    if (!node.ga.endsWith('-android') && directAndroid.contains(node.ga + '-android')) return
    def prev = chosen[node.ga]
    if (prev == null || cmp(node.v, prev.v) > 0) chosen[node.ga] = node + [scope: scopes[ga]]
    else if (scopes[ga] == 'compile') prev.scope = 'compile'
}
// when both x-jvm and x-android came in, the Android one wins
chosen.keySet().findAll { it.endsWith('-jvm') && chosen.containsKey(it[0..-5] + '-android') }.each { chosen.remove(it) }

// Extract AARs.
def jarFor = { node ->
    def (g, a) = node.ga.split(':')
    def name = "${g}__${a}-${node.v}"
    if (node.ext == 'jar') return [node.file]
    def out = new File(aarDir, name + '.jar')
    def dir = new File(aarDir, name)
    def jars = [out]
    if (!out.exists() || out.lastModified() < node.file.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(node.file).withCloseable { z ->
            z.entries().each { e ->
                if (e.isDirectory()) return
                def n = e.name
                File dest = null
                if (n == 'classes.jar') dest = out
                else if (n.startsWith('libs/') && n.endsWith('.jar')) dest = new File(dir, n)
                else if (n.startsWith('res/') || n == 'R.txt' || n == 'AndroidManifest.xml') dest = new File(dir, n)
                if (dest != null) {
                    dest.parentFile.mkdirs()
                    z.getInputStream(e).withCloseable { ins -> dest.withOutputStream { it << ins } }
                }
            }
        }
        if (!out.exists()) {   // an AAR with no classes
            new java.util.zip.ZipOutputStream(new FileOutputStream(out)).close()
        }
        out.setLastModified(System.currentTimeMillis())
    }
    def libs = new File(dir, 'libs')
    if (libs.isDirectory()) libs.eachFileMatch(~/.*\.jar/) { jars << it }
    return jars
}

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def result = new LinkedHashSet()
project.artifacts.each { art ->
    if (art.type == 'aar' || directAndroid.contains("${art.groupId}:${art.artifactId}".toString())) return
    result << art
}
def lines = []
chosen.values().sort { it.ga }.each { node ->
    def (g, a) = node.ga.split(':')
    jarFor(node).eachWithIndex { File jar, int i ->
        def art = new MavenArtifact(g, a + (i == 0 ? '' : '-lib' + i), node.v, node.scope, 'jar', null, jarHandler)
        art.file = jar
        art.resolved = true
        result << art
        lines << "${node.scope}\t${node.ga}:${node.v}\t${jar}"
    }
}
project.setResolvedArtifacts(result)
project.setArtifacts(result)
new File(aarDir, 'classpath.txt').text = lines.join('\n') + '\n'
log.info("aar-classpath: ${chosen.size()} Android libraries on the class path")

// ---- 2. resources: one aapt run over the app's res and every library's res gives the resource table that Robolectric
// loads and the libraries' R classes (ids matching that table). The app's own R.java files are committed source, so
// aapt's R for com.miroren.* is dropped; res/values/public.xml pins the ids those files name.
def appRes = new File(base, 'src/main/res')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def frameworkRes = new File('/usr/share/android-framework-res/framework-res.apk')
def rOut = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
def aapt = ['/usr/bin/aapt', '/usr/local/bin/aapt'].find { new File(it).canExecute() }
if (aapt == null || !frameworkRes.exists()) {
    throw new IllegalStateException("aapt and Debian's android-framework-res are needed (apt-get install aapt android-framework-res)")
}
def libRes = []
def packages = [] as LinkedHashSet
chosen.values().sort { it.ga }.each { node ->
    if (node.ext != 'aar') return
    def (g, a) = node.ga.split(':')
    def dir = new File(aarDir, "${g}__${a}-${node.v}")
    def res = new File(dir, 'res')
    def man = new File(dir, 'AndroidManifest.xml')
    if (!man.exists()) return
    def pkg = (man.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
    if (pkg == null) return
    packages << pkg
    if (!res.isDirectory() || res.list().length == 0) return
    def marker = new File(dir, '.res-rewritten')
    if (!marker.exists()) {
        // Debian's aapt (v1) reads neither AAPT2's <id name=".."/> shorthand, nor resources qualified for API 30+,
        // nor android:lStar (API 31).
        res.eachDir { d -> if ((d.name =~ /-v(\d+)/).with { it.find() && it.group(1).toInteger() >= 30 }) d.deleteDir() }
        res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            if (!f.name.endsWith('.xml') || !f.parentFile.name.startsWith('values')) return
            def t = f.getText('UTF-8')
            def u = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                     .replaceAll(/(?m)^.*<attr name="android:lStar"\s*\/>.*$\n?/, '')
            if (u != t) f.setText(u, 'UTF-8')
        }
        marker.text = 'ok'
    }
    libRes << res
}
def stamp = new File(target, 'resources.stamp')
def inputs = ([appRes, manifest] + libRes).collect { d -> d.isDirectory() ? Files.walk(d.toPath()).withCloseable { s -> s.skip(1).mapToLong { it.toFile().lastModified() }.max().orElse(0) } : d.lastModified() }
def key = (inputs.join(',') + '|' + libRes.join(',')).hashCode().toString()
if (!apk.exists() || !stamp.exists() || stamp.text != key) {
    rOut.deleteDir(); rOut.mkdirs()
    // aapt links against Android 10's framework-res: it is given a copy of the manifest without the newer attributes
    // (Robolectric reads the full manifest itself).
    def aaptManifest = new File(target, 'aapt/AndroidManifest.xml')
    aaptManifest.parentFile.mkdirs()
    aaptManifest.text = manifest.text.replaceAll(/\s+android:(dataExtractionRules|foregroundServiceType)="[^"]*"/, '')
    def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
               '-M', aaptManifest.path, '-I', frameworkRes.path, '-S', appRes.path]
    libRes.each { cmd += ['-S', it.path] }
    cmd += ['-J', rOut.path, '-F', apk.path, '--extra-packages', packages.findAll { !it.startsWith('com.miroren') }.join(':')]
    def proc = cmd.execute()
    def err = new StringBuffer()
    proc.consumeProcessErrorStream(err)
    proc.inputStream.text
    if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n${err}")
    new File(rOut, 'com/miroren').deleteDir()
    stamp.text = key
}
project.addCompileSourceRoot(rOut.path)
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=com.miroren.app\n"
log.info("aapt: resource table ${apk.name} with ${libRes.size()} library res folders")
